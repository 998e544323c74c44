/*
 * Shows a single article in a WebView, opened with the address in the "uri" intent extra. onCreate
 * wires the toolbar, the back button and the WebView, registers the "wds" JavaScript bridge tied
 * to the main activity's tab indicator, logs the visit through AnalyticsTask, and loads only web
 * addresses. The page and chrome clients call back through WebPageView to toggle the loading GIF
 * and to record the current url and title. The share popup's listeners read those values when
 * sending.
 */
package com.lanlalin.app.client.view;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanlalin.app.client.App;
import com.lanlalin.app.client.R;
import com.lanlalin.app.client.bean.JsBridge;
import com.lanlalin.app.client.net.AnalyticsTask;
import com.lanlalin.app.client.net.PageClient;
import com.lanlalin.app.client.net.TitleChromeClient;
import com.lanlalin.app.client.task.OpenArticleTask;
import com.lanlalin.app.client.task.TabSelectTask;

import pl.droidsonroids.gif.GifImageView;

public class ArticleActivity extends BrowserActivity implements WebPageView {


    private WebView webView;
    private GifImageView loadingGif;

    /**
     * uri starts from the intent and is replaced by setUrl. title stays null until setTitle runs,
     * and the share listeners do nothing while it is null.
     */
    String uri;
    String title;

    private TextView titleView;
    private ImageView backButton;
    private Toolbar toolbar;

    private TextView shareTextView, shareLinkView;
    PopupWindow sharePopup;
    /**
     * Both values are set in onCreateOptionsMenu: the vertical offset below the status area and
     * action bar, and a 5 dp margin converted to pixels.
     */
    private int popupYOffset;
    private int popupMargin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article);
        toolbar = (Toolbar) findViewById(R.id.article_toolbar);
        toolbar.setTitle("");
        toolbar.setSubtitle("");
        setSupportActionBar(toolbar);

        // app must be set before the bridge is built, because the bridge reads the main activity
        // through it.
        app = (App)getApplicationContext();
        titleView = (TextView)findViewById(R.id.ctltxttitle);

        backButton = (ImageView)findViewById(R.id.ctlbtnback);
        backButton.setOnClickListener(new ArticleBackListener(this));

        uri = getIntent().getStringExtra("uri");

        loadingGif = (GifImageView)findViewById(R.id.ctlloadinggif);
        webView = (WebView)findViewById(R.id.webview);
        AppConfigHelper.configureWebView(webView, this);
        webView.addJavascriptInterface(new JsBridge(this, app.getMainActivity().getTabPageIndicator()), "wds");
        webView.setWebChromeClient(new TitleChromeClient(this));
        webView.setWebViewClient(new PageClient(this, this));

        // The analytics task gets the raw extra even when it is null or not an http(s) address.
        new AnalyticsTask(app).execute(new String[]{uri});

        // A null uri or one with another scheme leaves the WebView blank.
        if(uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
            webView.loadUrl(uri);
        }

    }

    @Override
    public final void postUiTask(OpenArticleTask task)
    {
        // runOnUiThread runs the task at once when already on the UI thread and otherwise posts
        // it.
        runOnUiThread(task);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_article,menu);
        Rect r = new Rect();
        Window w = getWindow();

        // The visible frame's top lies below the status bar, and adding the action-bar height
        // places the popup under the toolbar.
        w.getDecorView().getWindowVisibleDisplayFrame(r);
        popupYOffset = r.top + (getSupportActionBar().getHeight());
        // Converts 5 dp to pixels with rounding: at density 3.0, 15.5 truncates to 15.
        popupMargin = (int)(getResources().getDisplayMetrics().density * 5 + 0.5f);
        View dropdownView = getLayoutInflater().inflate(R.layout.sharemore, null);
        // With a focusable popup, a non-null background drawable and outside touch enabled, a tap
        // outside the popup dismisses it.
        sharePopup = new PopupWindow(dropdownView, WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, true);
        sharePopup.setBackgroundDrawable(new BitmapDrawable(getResources(), (Bitmap) null));
        sharePopup.setOutsideTouchable(true);

        shareTextView = (TextView)dropdownView.findViewById(R.id.menuSendT);
        shareLinkView = (TextView)dropdownView.findViewById(R.id.menuSendTL);
        shareTextView.setOnClickListener(new ShareMenuSendListener(this));
        shareLinkView.setOnClickListener(new ShareMenuSendLinkListener(this));

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId())
        {
            case R.id.sharetomore:
                //show popup menu
                ViewGroup dcv = (ViewGroup)findViewById(android.R.id.content);
                // Anchored to the content root at the top-right corner, shifted by the margin and
                // the computed vertical offset.
                sharePopup.showAtLocation(dcv.getChildAt(0), Gravity.TOP | Gravity.RIGHT, popupMargin, popupYOffset);
                break;
            default:break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final void showLoading() {
        // Network images are blocked and the page is hidden behind the GIF while it loads.
        // hideLoading reverses both steps.
        webView.getSettings().setBlockNetworkImage(true);
        webView.setVisibility(View.GONE);
        loadingGif.setVisibility(View.VISIBLE);
    }

    @Override
    public final void hideLoading() {

        loadingGif.setVisibility(View.GONE);
        webView.getSettings().setBlockNetworkImage(false);
        webView.setVisibility(View.VISIBLE);

    }

    @Override
    public final void setUrl(String url) {

        uri = url;
    }


    @Override
    public final void setTitle(String title) {
        titleView.setText(title);
        this.title = title;
    }

    @Override
    public final App getApp() {
        // Reads the application context directly rather than the app field, so it also works
        // before onCreate sets that field.
        return (App)getApplicationContext();
    }

    @Override
    public final void onClientEvent(TabSelectTask task)
    {
        // The main activity switches tabs first, then this screen closes and returns the user
        // there.
        app.getMainActivity().selectTab(task);
        this.finish();
    }
}
