/*
 * Starts MainActivity with a Host whose second and third arguments decide whether an apk is
 * offered. The tests check the files the app keeps in the cache directory on external storage:
 * updated_app.apk and the .has_updated_file marker. Each test first plants an old 10-byte apk and
 * the marker, so both the replace path and the clear path start from the same state.
 */
package com.lanlalin.app.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The in-app update that the main screen checks for at start. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    private Host host;

    @After
    public void tearDown() {
        host.stop();
    }

    private File cached(String name) {
        // An empty name gives the cache directory itself, which is used for mkdirs.
        return new File(Environment.getExternalStorageDirectory() + "/client.app.example/cache/" + name);
    }

    @Test
    public void newerVersionIsDownloadedAndOfferedForInstall() throws Exception {
        File apk = File.createTempFile("app-release", ".apk");
        // 12345 zero bytes, a size distinct from the planted 10, so the length check proves the
        // file was downloaded again.
        Files.write(apk.toPath(), new byte[12345]);
        host = new Host(Files.createTempDirectory("articles").toFile(), 1512180003L, apk);
        // an earlier update, already downloaded and flagged
        cached("").mkdirs();
        Files.write(cached("updated_app.apk").toPath(), new byte[10]);
        Files.write(cached(".has_updated_file").toPath(), new byte[0]);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idleUntil(() -> ShadowAlertDialog.getLatestDialog() != null);
        // By the time the dialog shows, the planted file has been replaced by the 12345-byte
        // download, and the marker is kept.
        assertEquals(12345, cached("updated_app.apk").length());
        assertTrue(cached(".has_updated_file").exists());

        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(main).getNextStartedActivity();
        assertEquals(Uri.fromFile(cached("updated_app.apk")), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void currentVersionClearsTheCachedUpdate() throws Exception {
        host = new Host(Files.createTempDirectory("articles").toFile(), 1512180002L, null);
        cached("").mkdirs();
        Files.write(cached("updated_app.apk").toPath(), new byte[10]);
        Files.write(cached(".has_updated_file").toPath(), new byte[0]);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Waits for the deletion because it happens asynchronously; afterwards the marker is gone
        // too and no dialog was shown.
        Host.idleUntil(() -> !cached("updated_app.apk").exists());
        assertFalse(cached(".has_updated_file").exists());
        assertEquals(null, ShadowAlertDialog.getLatestDialog());
    }
}
