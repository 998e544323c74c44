/*
 * Closes the share popup and, once the page title is known, runs ShareTask for the current
 * article. The third ShareArticle argument is true here, while ShareMenuSendListener passes false.
 */
package com.lanlalin.app.client.view;

import android.view.View;

import com.lanlalin.app.client.bean.ShareArticle;
import com.lanlalin.app.client.net.ShareTask;

final class ShareMenuSendLinkListener implements View.OnClickListener {


    private ArticleActivity activity;

    ShareMenuSendLinkListener(final ArticleActivity current)
    {activity = current;}

    @Override
    public final void onClick(final View view)
    {
        activity.sharePopup.dismiss();
        if (activity.title != null)
            (new ShareTask(activity)).execute(new ShareArticle(activity.uri, activity.title, true, activity.getApp()));
    }
}
