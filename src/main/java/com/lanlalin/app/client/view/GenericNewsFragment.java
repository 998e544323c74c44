/*
 * Tab page that shows a news list in a WebView. The host must call setHost and setTabIndicator
 * before the view is created, because onCreateView uses both to configure the WebView and build
 * the "wds" bridge. With enableLoadOnCreate(true), the page loads as soon as the view exists;
 * otherwise the host calls loadPage later. The page client reports loading state back through
 * WebPageView.
 */
package com.lanlalin.app.client.view;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanlalin.app.client.R;
import com.lanlalin.app.client.bean.JsBridge;
import com.lanlalin.app.client.net.PageClient;
import com.lanlalin.app.client.view.base.tabpageindicator.TabPageIndicator;

import pl.droidsonroids.gif.GifImageView;

public final class GenericNewsFragment extends Fragment implements WebPageView {

    private GifImageView loadingGif;
    private WebView webView;
    private String url;
    private BrowserActivity host;
    private boolean loadOnCreate = false;
    private TabPageIndicator tabIndicator;


    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {



        // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_generic_news_list, container, false);

        loadingGif = (GifImageView)v.findViewById(R.id.ctlloadinggif);
        webView = (WebView)v.findViewById(R.id.webview);
        AppConfigHelper.configureWebView(webView, host);
        webView.addJavascriptInterface(new JsBridge(host, tabIndicator), "wds");
        webView.setWebViewClient(new PageClient(this, host));
        // loadPage needs webView, so it is only usable from this point on.
        if(loadOnCreate)
            loadPage();

        return v;
    }

    public final void loadPage()
    {
        // A null url skips loading. This is the case when setUrl rejected every address given so
        // far.
        if(url != null) {
            webView.loadUrl(url);

        }
    }

    public final void setTabIndicator(final TabPageIndicator tabPageIndicator) {
        tabIndicator = tabPageIndicator;
    }
    @Override
    public final void showLoading() {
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

    /**
     * An address without an http or https prefix is ignored and the earlier url stays. A null
     * argument throws from startsWith.
     */
    @Override
    public final void setUrl(final String url) {
        // only web addresses are accepted here
        if(url.startsWith("http://") || url.startsWith("https://"))
            this.url = url;

    }

    /**
     * Sets the url without the scheme check that setUrl applies.
     */
    public final void setUrlDirect(final String url)
    {this.url = url;}

    /**
     * Titles reported by the page are ignored here.
     */
    @Override
    public final void setTitle(final String title) {

    }

    public final void setHost(final BrowserActivity host) {

        this.host = host;
    }

    public final void enableLoadOnCreate(final boolean newValue) {
        loadOnCreate = newValue;
    }




}
