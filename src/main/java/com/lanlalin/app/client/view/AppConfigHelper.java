/*
 * Static helpers read and write update-install records in the private "bdp_pref" preferences file
 * and set up WebViews for the app's pages, while instance methods derive action-bar layout values
 * from the wrapped Context's resources. Each preference helper opens the same file and saves with
 * commit(), so a save is visible to a later read in the same process. Activities and fragments
 * call configureWebView before they attach their bridges and clients. The instance methods need
 * getInstance first.
 */
package com.lanlalin.app.client.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.support.v4.view.ViewConfigurationCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.baidu.autoupdatesdk.a_2;
import com.lanlalin.app.client.R;

public class AppConfigHelper {

    private AppConfigHelper(final Context ctx)
    {context = ctx;}
    private Context context;


    /**
     * Builds a new helper on every call and caches nothing, so each returned object holds its own
     * Context reference.
     */
    public static AppConfigHelper getInstance(final Context ctx)
    {
        return new AppConfigHelper(ctx);
    }
    /**
     * commit() writes synchronously on the calling thread before it returns.
     */
    public static void saveInstalledLastModified(final Context ctx,final long lastModified) {
        SharedPreferences pref = ctx.getSharedPreferences("bdp_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putLong("installed_last_modified", lastModified);
        editor.commit();
    }

    /**
     * Stores the string from c.a only when it is non-empty, so a null or empty result leaves any
     * earlier install_info as it was.
     */
    public static void saveInstallInfo(final Context ctx, final a_2 information) {
        String json = com.baidu.autoupdatesdk.c.a(information);
        if (!TextUtils.isEmpty(json)) {
            SharedPreferences pref = ctx.getSharedPreferences("bdp_pref",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("install_info",json);
            editor.commit();
        }
    }
    /**
     * install_info reads as null when it was never saved, and that null is passed on to c.a.
     */
    public static com.baidu.autoupdatesdk.c getInstallInfo(final Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("bdp_pref",
                Context.MODE_PRIVATE);
        String installJson = pref.getString("install_info", null);
        return com.baidu.autoupdatesdk.c.a(installJson);
    }
    public static void saveInstalledMd5(final Context ctx,final String md5) {
        SharedPreferences pref = ctx.getSharedPreferences("bdp_pref",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("installed_md5", md5);
        editor.commit();
    }
    /**
     * Returns an empty string when no MD5 has been saved.
     */
    public static String getInstalledMd5(final Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("bdp_pref",
                Context.MODE_PRIVATE);
        return pref.getString("installed_md5", "");
}
    public static long getInstalledLastModified(final Context ctx) {

        SharedPreferences pref = ctx.getSharedPreferences("bdp_pref",
                Context.MODE_PRIVATE);
        return pref.getLong("installed_last_modified", 0);
    }
    /**
     * Returns -1 when the key is absent; no method in this class writes it.
     */
    public static int getIgnoreVersionCode(final Context ctx) {
        SharedPreferences pref = ctx.getSharedPreferences("bdp_pref",
                Context.MODE_PRIVATE);
        return pref.getInt("ignore_version_code", -1);
    }
    public static void configureWebView(final WebView webView, final BrowserActivity activity)
    {
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setLoadWithOverviewMode(true);
        // Zoom follows screen density: DENSITY_LOW gets CLOSE and DENSITY_HIGH (240 dpi) gets FAR.
        // Every other density, medium and extra-high included, keeps MEDIUM.
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        int mDensity = metrics.densityDpi;
        WebSettings.ZoomDensity zoom = WebSettings.ZoomDensity.MEDIUM;
        switch (mDensity)
        {
            case DisplayMetrics.DENSITY_LOW:
            {
                zoom = WebSettings.ZoomDensity.CLOSE;
                break;
            }

            case DisplayMetrics.DENSITY_HIGH:
            {
                zoom = WebSettings.ZoomDensity.FAR;
                break;
            }
            default:break;
        }
        webView.getSettings().setDefaultZoom(zoom);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setBuiltInZoomControls(false);
        // flush the cache once, then prefer cached pages
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
        webView.clearCache(true);
        webView.destroyDrawingCache();
        // From here on, pages load from the cache when present and use the network only on a miss.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.setOnFocusChangeListener(new WebViewFocusListener(webView));
    }

    /**
     * Read from an integer resource, so the value can vary with configuration qualifiers.
     */
    public int getActionBarMaxButtons() {
        return context.getResources().getInteger(R.integer.abc_max_action_buttons);
    }

    /**
     * Before KitKat, an overflow menu is needed only when the device has no hardware menu key.
     * From KitKat on, the result is always true.
     */
    public boolean needsOverflowMenu() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) return !ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(context));
        return true;
    }

    /**
     * Integer division drops the odd pixel: a width of 1081 pixels gives 540.
     */
    public int getHalfScreenWidth()
    {return context.getResources().getDisplayMetrics().widthPixels/2;}

    /**
     * Chooses by the app's target SDK, not by the device's running version. A target of JELLY_BEAN
     * or later reads abc_action_bar_embed_tabs, and older targets read the pre-JB flag.
     */
    public boolean shouldEmbedTabs() {
        if (context.getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs);
        }
        return context.getResources().getBoolean(R.bool.abc_action_bar_embed_tabs_pre_jb);
    }


    /**
     * Takes the ActionBar height from the actionBarStyle theme attribute, defaulting to 0. When
     * tabs are not embedded, the height is capped at the stacked max dimension, so a 168 px bar
     * with a 144 px cap yields 144. The TypedArray is recycled before the return.
     */
    public int getStackedActionBarHeight() {
        final TypedArray array = context.obtainStyledAttributes(
                null,
                R.styleable.ActionBar, R.attr.actionBarStyle, 0);
        int stackedHeight = array.getLayoutDimension(R.styleable.ActionBar_height, 0);
        final Resources res = context.getResources();
        if (!shouldEmbedTabs()) {
            stackedHeight = Math.min(stackedHeight,
                    res.getDimensionPixelSize(
                            R.dimen.abc_action_bar_stacked_max_height));
        }
        array.recycle();
        return stackedHeight;
    }

    /**
     * Depends only on the app's declared targetSdkVersion, so the result is the same on every
     * device.
     */
    public boolean isLegacyTargetSdk() {
        // targetSdk < IceCreamSandwich
        return context.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
    }
    /**
     * getDimensionPixelSize rounds the dimension to whole pixels.
     */
    public int getStackedTabMaxWidth() {
        return context.getResources().getDimensionPixelSize(
                R.dimen. abc_action_bar_stacked_tab_max_width);
    }




}
