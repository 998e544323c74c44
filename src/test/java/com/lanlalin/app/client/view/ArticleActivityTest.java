/*
 * Runs ArticleActivity on a story URL under Robolectric with native graphics. It is served by a
 * Host whose article directory holds story.txt and story.png. The first test walks the page
 * lifecycle by calling the captured WebViewClient and WebChromeClient callbacks directly. The
 * second opens the share popup and inspects the broadcast sent to the WXApi package. MainActivity
 * is set up before each article.
 */
package com.lanlalin.app.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlalin.app.client.App;
import com.lanlalin.app.client.Host;
import com.lanlalin.app.client.MainActivity;
import com.lanlalin.app.client.R;
import com.tencent.mm.sdk.openapi.WXApi;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** The article page: loading, title, back, the visit report, and sharing to WeChat. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ArticleActivityTest {

    private static final String URI = "http://client.app.example/news/1218/story.html";

    private Host host;
    private App app;
    private ArticleActivity article;

    @Before
    public void setUp() throws Exception {
        File articles = Files.createTempDirectory("articles").toFile();
        // Named after the page's last path segment; the share test expects this text as the
        // description.
        Files.write(new File(articles, "story.txt").toPath(), "摘要".getBytes(StandardCharsets.UTF_8));
        // A 400 by 300 transparent PNG; the share test expects a 150-pixel-wide thumbnail made
        // from it.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_ARGB), "png", new File(articles, "story.png"));
        host = new Host(articles, 1512180002L, null);
        app = (App) RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(MainActivity.class).setup();
        article = Robolectric.buildActivity(ArticleActivity.class,
                new Intent(app, ArticleActivity.class).putExtra("uri", URI)).setup().get();
    }

    @After
    public void tearDown() {
        host.stop();
    }

    @Test
    public void articleLoadsShowsTitleAndPlaceholderReportsVisitAndGoesBack() {
        WebView page = (WebView) article.findViewById(R.id.webview);
        assertEquals(URI, shadowOf(page).getLastLoadedUrl());
        // While the page loads, the placeholder shows and the web view is hidden.
        shadowOf(page).getWebViewClient().onPageStarted(page, URI, null);
        assertEquals(View.VISIBLE, article.findViewById(R.id.ctlloadinggif).getVisibility());
        assertEquals(View.GONE, page.getVisibility());
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Story");
        // The title comes from onReceivedTitle, and the placeholder is hidden once the page
        // finishes.
        shadowOf(page).getWebViewClient().onPageFinished(page, URI);
        assertEquals("Story", ((TextView) article.findViewById(R.id.ctltxttitle)).getText().toString());
        assertEquals(View.GONE, article.findViewById(R.id.ctlloadinggif).getVisibility());
        // The visit is reported with the article URL.
        Host.idleUntil(() -> host.server.getClicks().contains(URI));

        article.findViewById(R.id.ctlbtnback).performClick();
        assertTrue(article.isFinishing());
    }

    @Test
    public void shareMenuSendsTheArticleToWeChat() {
        // Drains pending main-looper work so the toolbar and its menu are in place.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = (Toolbar) article.findViewById(R.id.article_toolbar);
        assertNotNull(article.getSupportActionBar());
        assertNotNull(toolbar.getMenu().findItem(R.id.sharetomore));
        WebView page = (WebView) article.findViewById(R.id.webview);
        shadowOf(page).getWebChromeClient().onReceivedTitle(page, "Story");
        // The title is received before the menu is clicked, so the share carries it.
        shadowOf(article).clickMenuItem(R.id.sharetomore);
        assertTrue(article.sharePopup.isShowing());
        // menuSendTL leads to scene 1 in the sent intent.
        article.sharePopup.getContentView().findViewById(R.id.menuSendTL).performClick();
        Host.idleUntil(() -> sent() != null);
        Intent sent = sent();
        assertEquals(WXApi.PACKAGE, sent.getPackage());
        assertEquals("Story", sent.getStringExtra("title"));
        assertEquals(URI, sent.getStringExtra("webpageUrl"));
        // The description is the text of story.txt.
        assertEquals("摘要", sent.getStringExtra("description"));
        assertEquals(1, sent.getIntExtra("scene", -1));
        byte[] thumb = sent.getByteArrayExtra("thumbData");
        // The thumbnail is scaled from 400 down to 150 pixels wide.
        assertEquals(150, BitmapFactory.decodeByteArray(thumb, 0, thumb.length).getWidth());
    }

    private Intent sent() {
        // Returns the first WXApi send broadcast, or null while none has been sent, which
        // idleUntil polls for.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (WXApi.ACTION_SEND.equals(intent.getAction())) {
                return intent;
            }
        }
        return null;
    }
}
