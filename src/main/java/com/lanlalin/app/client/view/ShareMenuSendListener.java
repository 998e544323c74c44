/*
 * Closes the share popup and, when the page title has been reported, runs ShareTask for the
 * current uri and title with the third ShareArticle argument false. Nothing is shared while title
 * is null.
 */
package com.lanlalin.app.client.view;

import android.view.View;

import com.lanlalin.app.client.bean.ShareArticle;
import com.lanlalin.app.client.net.ShareTask;

final class ShareMenuSendListener implements View.OnClickListener {

    private ArticleActivity activity;

    ShareMenuSendListener(final ArticleActivity current)
    {activity = current;}

    @Override
    public final void onClick(final View view)
    {
        activity.sharePopup.dismiss();
        if (activity.title != null)
            (new ShareTask(activity)).execute(new ShareArticle(activity.uri, activity.title, false, activity.getApp()));
    }
}
