/*
 * Holds the four values of one share request, set once by the constructor and only read
 * afterwards, since no setter exists.
 */
package com.lanlalin.app.client.bean;

import com.lanlalin.app.client.App;

/**
 * An article to share.
 */
public final class ShareArticle {

    // The URL of the article.
    private String url;
    // The title of the article.
    private String title;
    // Whether to share to the timeline rather than to a friend.
    private boolean timeline;
    // The app.
    private App app;

    /**
     * Stores the arguments as given with no null checks, so any getter may return null.
     */
    public ShareArticle(String url, String title, boolean timeline, App app) {
        this.url = url;
        this.title = title;
        this.timeline = timeline;
        this.app = app;
    }

    public final String getUrl() {
        return url;
    }

    public final String getTitle() {
        return title;
    }

    public final boolean isTimeline() {
        return timeline;
    }

    public final App getApp() {
        return app;
    }

}
