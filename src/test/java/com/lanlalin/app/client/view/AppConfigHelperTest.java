/*
 * Checks two AppConfigHelper features on the Robolectric application. One is saving a_2 fields and
 * reading them back. The other is the stacked action bar height taken from an activity's theme.
 */
package com.lanlalin.app.client.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.baidu.autoupdatesdk.a_2;
import com.baidu.autoupdatesdk.c;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** AppConfigHelper's update bookkeeping and action-bar values on the app's resources. */
@RunWith(RobolectricTestRunner.class)
public class AppConfigHelperTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void installInfoRoundTripsThroughBdpPref() {
        // Nothing is saved on a fresh application, so the read returns null.
        assertNull(AppConfigHelper.getInstallInfo(context));
        a_2 information = new a_2();
        information.versionCode = 1512180003;
        information.versionName = "1.1";
        information.downloadUrl = "http://client.app.example/update/android/app-release.apk";
        AppConfigHelper.saveInstallInfo(context, information);
        // getInstallInfo returns c rather than a_2, so the test compares only the three fields it
        // set.
        c saved = AppConfigHelper.getInstallInfo(context);
        assertEquals(1512180003, saved.versionCode);
        assertEquals("1.1", saved.versionName);
        assertEquals(information.downloadUrl, saved.downloadUrl);
    }

    @Test
    public void stackedActionBarHeightComesFromTheTheme() {
        // Expected pixels scale with density, e.g. 48 dp at density 1.5 gives 72 px.
        float density = context.getResources().getDisplayMetrics().density;
        // VerifyActivity is built only to supply a context that carries its theme.
        Context themed = Robolectric.buildActivity(VerifyActivity.class).create().get();
        // The theme's 56dp bar, held to the stacked maximum of 48dp while tabs aren't embedded (portrait).
        assertEquals(Math.round(48 * density), AppConfigHelper.getInstance(themed).getStackedActionBarHeight());
    }
}
