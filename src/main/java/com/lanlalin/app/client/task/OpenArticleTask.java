/*
 * Runnable that starts ArticleActivity with the target URI in the "uri" extra, using an activity
 * read from a weak reference when the task runs.
 */
package com.lanlalin.app.client.task;

import android.content.Intent;

import com.lanlalin.app.client.view.ArticleActivity;
import com.lanlalin.app.client.view.BrowserActivity;

import java.lang.ref.WeakReference;

/**
 * Open article task.
 */
public final class OpenArticleTask implements Runnable {

    // Reference to the activity.
    private WeakReference contextRef;
    // The target URI.
    private String uri;

    public OpenArticleTask(WeakReference contextRef, String uri) {
        this.contextRef = contextRef;
        this.uri = uri;
    }

    @Override
    public final void run() {
        // The reference is read only when the task runs, so the activity must still be alive at
        // that point.
        BrowserActivity activity = (BrowserActivity) contextRef.get();
        // Start the article activity with the target URI.
        Intent intent = new Intent(activity, ArticleActivity.class);
        intent.putExtra("uri", uri);
        activity.startActivity(intent);
    }

}
