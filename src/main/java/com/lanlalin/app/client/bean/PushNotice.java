/*
 * Carries one push message's title, summary, URI and timestamp. The values are set once in the
 * constructor, which FocusedNewsService calls before handing the object to the UI inside a
 * Message.
 */
package com.lanlalin.app.client.bean;

/**
 * Push service message.
 */
public final class PushNotice {

    // The title.
    private String title;
    // The summary.
    private String summary;
    // The URI.
    private String uri;
    // The push timestamp.
    private long when;

    /**
     * Initialize the object.
     *
     * @param title   The title.
     * @param summary The summary.
     * @param uri     The URI.
     * @param when    The push timestamp.
     */
    public PushNotice(String title, String summary, String uri, long when) {
        this.title = title;
        this.summary = summary;
        this.uri = uri;
        // The timestamp is stored, but no getter exposes it, so readers only see the title,
        // summary and URI.
        this.when = when;
    }

    public final String getTitle() {
        return title;
    }

    public final String getSummary() {
        return summary;
    }

    public final String getUri() {
        return uri;
    }

}
