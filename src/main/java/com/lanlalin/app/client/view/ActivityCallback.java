/*
 * Callbacks through which tasks reach the host activity: UI-thread article tasks and tab-selection
 * events.
 */
package com.lanlalin.app.client.view;

import com.lanlalin.app.client.task.OpenArticleTask;
import com.lanlalin.app.client.task.TabSelectTask;

public interface ActivityCallback {
    void postUiTask(final OpenArticleTask task);
    void onClientEvent(final TabSelectTask task);
}
