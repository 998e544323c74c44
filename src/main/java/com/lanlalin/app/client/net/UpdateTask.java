/*
 * Checks the update endpoint in the background, keeps a downloaded APK and a flag file in the
 * given cache directory, and reports availability to MainActivity. A reply starting with '0' means
 * no update and deletes both cached files. Any other reply must be the expected APK size in bytes.
 * A flagged APK of that exact size is reused; otherwise a fresh copy is downloaded and flagged
 * only if its size matches.
 */
package com.lanlalin.app.client.net;

import android.os.AsyncTask;

import com.lanlalin.app.client.MainActivity;

import java.io.File;
import java.io.IOException;

/**
 * Check for updates in the background.
 */
public final class UpdateTask extends AsyncTask {

    // The original activity from which the task is created.
    private MainActivity activity;

    public UpdateTask(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * Downloads the update to the cache directory if necessary.
     *
     * @param cachePath Path to the cache directory.
     * @return True if a downloaded update is available.
     */
    private Boolean downloadUpdate(String... cachePath) {
        // The APK file that was just cached.
        File cacheAPK = new File(cachePath[0] + "/updated_app.apk");
        // The flag file that indicates whether the update is downloaded.
        File cacheFlag = new File(cachePath[0] + "/.has_updated_file");
        byte[] content = HttpHelper.fetch(
                "http://client.app.example/update/android/?imei="
                        + activity.getApp().getImei()
                        + "&version=1512180002"
        );
        // A null reply reports no update and leaves the cached files alone.
        if (null == content) {
            return false;
        }
        if (content[0] == '0') {
            // No need to update so clear cached content.
            if (cacheFlag.exists()) {
                cacheFlag.delete();
            }
            if (cacheAPK.exists()) {
                cacheAPK.delete();
            }
            return false;
        }
        Long length;
        try {
            // For example, the reply "2048000\n" trims to 2048000. Text that is not a whole number
            // reports no update without touching the cache.
            length = Long.parseLong(new String(content).trim());
        } catch (NumberFormatException ne) {
            // Not a length.
            return false;
        }
        // The flagged file is kept only while it is the announced version.
        if (cacheFlag.exists() && cacheAPK.length() == length) {
            // With the flag present and an APK of exactly 2048000 bytes, the download is skipped
            // and true is returned.
            return true;
        }
        // Availability.
        boolean available = false;
        // The size check catches incomplete files. After a download, a file that does not match
        // length, or a length of zero or less, is deleted and false is returned.
        if (HttpHelper.download(
                "http://client.app.example/update/android/app-release.apk",
                cacheAPK.getAbsolutePath()
        )) {
            // Whether the file is downloaded.
            if (length > 0 && cacheAPK.length() == length) {
                // Available.
                available = true;
                // Flag so that we do not download the same file every time.
                try {
                    // If the flag cannot be created, the APK is kept but reported as unavailable,
                    // so the next check downloads it again.
                    cacheFlag.createNewFile();
                } catch (IOException ie) {
                    // Failed to create flag.
                    available = false;
                }
            } else {
                // Clear broken file.
                if (cacheAPK.exists()) {
                    cacheAPK.delete();
                }
            }
        }
        return available;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        return downloadUpdate((String[]) params);
    }

    @Override
    protected final void onPostExecute(Object result) {
        Boolean available = (Boolean) result;
        // Update activity.
        activity.onUpdateChecked(available);
    }

}
