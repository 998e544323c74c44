/*
 * Sets up the application once at start. It builds the category list from two parallel string
 * arrays, registers the WeChat API with the resource app id, and initialises CIAService with the
 * app's id and key. It also holds the main activity that MainActivity sets, and reads the IMEI
 * from the telephony service.
 */
package com.lanlalin.app.client;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import cn.alrilia.sdk.CIAService;

import com.lanlalin.app.client.bean.CategoryInfo;
import com.tencent.mm.sdk.openapi.WXApi;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: the categories, the WeChat API and the verification service.
 */
public class App extends Application {

    // The categories, in tab order.
    private List<CategoryInfo> categories = new ArrayList<CategoryInfo>();
    // The WeChat API.
    private WXApi wxApi;
    // The main screen, once started.
    private MainActivity mainActivity;

    @Override
    public void onCreate() {
        super.onCreate();
        String[] titles = getResources().getStringArray(R.array.category_titles);
        String[] links = getResources().getStringArray(R.array.category_links);
        // The arrays pair by index, and the index becomes the category's third argument; links
        // must be at least as long as titles. Example: titles A, B and links x, y give (A, x, 0)
        // and (B, y, 1).
        for (int i = 0; i < titles.length; i++) {
            categories.add(new CategoryInfo(titles[i], links[i], i));
        }
        wxApi = new WXApi(this);
        wxApi.registerApp(getString(R.string.wx_app_id));
        CIAService.init(this, getString(R.string.cia_app_id), getString(R.string.cia_auth_key));
    }

    /**
     * The device's IMEI. (Context already has an int getDeviceId, the id of a virtual device.)
     *
     * @return The IMEI, or null when the device has none.
     */
    public final String getImei() {
        return ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
    }

    public final List<CategoryInfo> getCategories() {
        // The list itself is returned, not a copy, so a caller's changes reach every reader.
        return categories;
    }

    /**
     * Find the category of a link.
     *
     * @param link The link of the category.
     * @return The category, or null when no category has that link.
     */
    public final CategoryInfo findCategory(String link) {
        // The first category with an equal link wins; a null link finds nothing.
        for (CategoryInfo category : categories) {
            if (category.getLink().equals(link)) {
                return category;
            }
        }
        return null;
    }

    public final MainActivity getMainActivity() {
        return mainActivity;
    }

    public final void setMainActivity(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    public final WXApi getWxApi() {
        return wxApi;
    }

}
