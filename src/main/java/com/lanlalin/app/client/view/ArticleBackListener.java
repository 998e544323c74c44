/*
 * Closes the article screen when its toolbar back button is tapped.
 */
package com.lanlalin.app.client.view;

import android.view.View;

final class ArticleBackListener implements View.OnClickListener {

    private ArticleActivity activity;

    ArticleBackListener(final ArticleActivity current)
    {activity = current;}

    @Override
    public final void onClick(final View view)
    {
        activity.finish();
    }
}
