/*
 * Exposes methods to page JavaScript and turns those calls into work on the browser activity. The
 * activity and the tab indicator are held through weak references, so the bridge does not keep
 * them alive, and every call reads the activity again from its reference. A category request
 * becomes a TabSelectTask handed to onClientEvent. A link request becomes an OpenArticleTask
 * handed to postUiTask; it is not run directly inside the script call.
 */
package com.lanlalin.app.client.bean;

import android.webkit.JavascriptInterface;

import com.lanlalin.app.client.R;
import com.lanlalin.app.client.task.OpenArticleTask;
import com.lanlalin.app.client.task.TabSelectTask;
import com.lanlalin.app.client.view.BrowserActivity;
import com.lanlalin.app.client.view.base.tabpageindicator.TabPageIndicator;

import java.lang.ref.WeakReference;

/**
 * JavaScript interface.
 */
public final class JsBridge {

    // Reference to the browser activity.
    private WeakReference activityRef;
    // Reference to the page indicator.
    private WeakReference indicatorRef;

    public JsBridge(BrowserActivity activity, TabPageIndicator indicator) {
        this.activityRef = new WeakReference<BrowserActivity>(activity);
        this.indicatorRef = new WeakReference<TabPageIndicator>(indicator);
    }

    /**
     * Indicates whether the page is viewed in the app.
     *
     * @return Always true.
     */
    @JavascriptInterface
    public final boolean inLanlalinApp() {
        // Page script can call this to tell whether it is running inside the app; there is no
        // other logic.
        return true;
    }

    /**
     * Load category list.
     *
     * @param category The category to load.
     */
    @JavascriptInterface
    public final void loadCategoryList(String category) {
        // If findCategory returns null, the tab change is skipped, so an unknown category name
        // does nothing.
        CategoryInfo categoryInfo = ((BrowserActivity) activityRef.get()).getApp().findCategory(category);
        if (categoryInfo != null && indicatorRef != null) {
            ((BrowserActivity) activityRef.get()).onClientEvent(new TabSelectTask(
                    categoryInfo.getPosition(), indicatorRef, ((BrowserActivity) activityRef.get()).getApp(), category
            ));
        }
    }

    /**
     * Open a new page.
     *
     * @param target The URL.
     */
    @JavascriptInterface
    public final void onOpenNewPage(String target) {
        if (!target.startsWith("http://")) {
            ((BrowserActivity) activityRef.get()).showInvalidTargetMessage(R.string.message_invalid_target);
        } else {
            ((BrowserActivity) activityRef.get()).postUiTask(new OpenArticleTask(activityRef, target));
        }
    }

}
