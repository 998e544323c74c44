/*
 * Exercises MainActivity under Robolectric against a Host that serves pages, records clicks and
 * holds push queues, with a temporary article directory. Each test starts the activity fully
 * before acting. Reports to the server are checked through host.server.getClicks and awaited with
 * Host.idleUntil, because they arrive asynchronously.
 */
package com.lanlalin.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlalin.app.client.bean.JsBridge;
import com.lanlalin.app.client.view.ArticleActivity;
import com.lanlalin.app.client.net.FocusedNewsService;
import com.lanlalin.app.client.net.PingTask;
import com.tencent.android.tpush.XGPushBaseReceiver;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's jobs: start, tabs, links and push notices; the ping. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static final String HOT = "http://client.app.example/list/hot/";
    private static final String FINANCE = "http://client.app.example/list/finance/";
    private static final String SPORTS = "http://client.app.example/list/sports/";

    private Host host;
    private App app;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Created before the activity starts, so requests made during setup reach it.
        host = new Host(Files.createTempDirectory("articles").toFile(), 1512180002L, null);
        app = (App) RuntimeEnvironment.getApplication();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        shadowOf(Looper.getMainLooper()).idle();
        // Forgets the activities started during setup, so getNextStartedActivity only returns what
        // the test itself triggers.
        shadowOf(app).clearNextStartedActivities();
    }

    @After
    public void tearDown() {
        // Stops the Host after every test, including failed ones.
        host.stop();
    }

    private ViewPager pager() {
        return (ViewPager) main.findViewById(R.id.pager);
    }

    @Test
    public void startShowsOneTabPerCategoryAndLoadsTheFirst() {
        // Child 0 of the indicator is its tab row.
        ViewGroup tabs = (ViewGroup) main.getTabPageIndicator().getChildAt(0);
        // Four categories, titled in Chinese, with hot first and sports last.
        assertEquals(4, tabs.getChildCount());
        assertEquals("热点", ((TextView) tabs.getChildAt(0)).getText().toString());
        assertEquals("体育", ((TextView) tabs.getChildAt(3)).getText().toString());
        WebView page = (WebView) main.findViewById(R.id.webview);
        // The first tab's list URL is loaded at start, with JavaScript enabled.
        assertEquals(HOT, shadowOf(page).getLastLoadedUrl());
        assertTrue(page.getSettings().getJavaScriptEnabled());
    }

    @Test
    public void pingReachesTheServer() {
        // PingTask takes the URL as its first parameter; the server records the uri query value
        // ping as a click.
        new PingTask().execute(new String[]{"http://client.app.example/analysis/cl/?os=1&id=1&uri=ping"});
        Host.idleUntil(() -> host.server.getClicks().contains("ping"));
    }

    @Test
    public void tapSwipeAndPageCallSelectTheCategoryAndReportIt() {
        ((ViewGroup) main.getTabPageIndicator().getChildAt(0)).getChildAt(3).performClick();
        // A tap moves the pager synchronously.
        assertEquals(3, pager().getCurrentItem());
        Host.idleUntil(() -> host.server.getClicks().contains(SPORTS));
        pager().setCurrentItem(1); // a swipe
        assertTrue(((ViewGroup) main.getTabPageIndicator().getChildAt(0)).getChildAt(1).isSelected());
        // Every category selection is reported with its list URL; index 1 is the local list.
        Host.idleUntil(() -> host.server.getClicks().contains("http://client.app.example/list/local/"));

        // wds.loadCategoryList from an article page: back on the main screen, on that tab.
        ArticleActivity article = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("uri", "http://client.app.example/a/1.html")).setup().get();
        // The article page registers its bridge under the name wds.
        JsBridge bridge = (JsBridge) shadowOf((WebView) article.findViewById(R.id.webview)).getJavascriptInterface("wds");
        bridge.loadCategoryList(FINANCE);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, pager().getCurrentItem());
        assertTrue(article.isFinishing());
        Host.idleUntil(() -> host.server.getClicks().contains(FINANCE));
        // Exactly one finance report, so the switch coming from the article page is not counted
        // twice.
        assertEquals(1, host.server.getClicks().stream().filter(FINANCE::equals).count());
    }

    @Test
    public void linksOpenArticlesAndOtherTargetsAreRefused() {
        WebView page = (WebView) main.findViewById(R.id.webview);
        // Calls the client directly, as the web view would when a link in the page is followed.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://client.app.example/a/2.html");
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://client.app.example/a/2.html", started.getStringExtra("uri"));

        ((JsBridge) shadowOf(page).getJavascriptInterface("wds")).onOpenNewPage("ftp://client.app.example/a/2.html");
        assertEquals(app.getString(R.string.message_invalid_target), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void xgPushIsShownAndOpensItsArticle() {
        // A push whose content is not JSON starts nothing.
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content", "not json"));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("content",
                "{\"title\":\"T1\",\"summary\":\"S1\",\"uri\":\"http://client.app.example/a/3.html\"}"));
        shadowOf(Looper.getMainLooper()).idle();
        Intent notice = shadowOf(app).getNextStartedActivity();
        // The notice comes back to the app as an activity intent with this action.
        assertEquals("com.lanlalin.app.client.PUSHNOTIFY", notice.getAction());

        // Handing the intent to the running activity shows a dialog with the push's title and
        // summary.
        controller.newIntent(notice);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("T1", shadowOf(dialog).getTitle().toString());
        assertEquals("S1", shadowOf(dialog).getMessage().toString());
        // The positive button opens the article at the pushed uri.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://client.app.example/a/3.html",
                shadowOf(app).getNextStartedActivity().getStringExtra("uri"));
    }

    @Test
    public void polledNoticeIsShown() throws Exception {
        // Queues a notice on the server under this device's IMEI.
        HttpURLConnection queue = (HttpURLConnection) new URL("http://127.0.0.1:" + host.server.getPort()
                + "/push/queue/?id=" + Host.IMEI).openConnection();
        queue.setDoOutput(true);
        queue.getOutputStream().write("{\"title\":\"T2\",\"summary\":\"S2\",\"uri\":\"http://client.app.example/a/4.html\",\"when\":1}"
                .getBytes(StandardCharsets.UTF_8));
        // Reading the response code sends the request and requires the queue to accept it.
        assertEquals(200, queue.getResponseCode());
        // The activity started the polling service with the DEFAULT action; the test runs it
        // itself, because Robolectric only records started services.
        Intent started = shadowOf(app).getAllStartedServices().stream().filter(
                intent -> "com.lanlalin.app.client.net.action.DEFAULT".equals(intent.getAction())).findFirst().get();
        ServiceController<FocusedNewsService> polling = Robolectric.buildService(FocusedNewsService.class, started)
                .create().startCommand(0, 1);
        Host.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        assertEquals("T2", shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
        // Destroying the service stops its polling.
        polling.destroy();
    }
}
