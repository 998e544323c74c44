package com.lanlalin.app.client.bean;

/**
 * Push service message.
 */
public final class PushNotice {

    /**
     * Initialize the object.
     *
     * @param title   The title.
     * @param summary The summary.
     * @param uri     The URI.
     * @param when    The push timestamp.
     */
    public PushNotice(String title, String summary, String uri, long when) {

    }

}
