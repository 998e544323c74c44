/*
 * Picks and creates a cache directory, preferring external storage when it is mounted and
 * otherwise the app's private data path, and remembers its absolute path. getPath stays null until
 * initCacheDirectory succeeds.
 */
package com.lanlalin.app.client.storage;

import android.os.Environment;

import java.io.File;

/**
 * Utils for accessing the cache folder.
 */
public final class CacheDirectory {

    // The path of the cache directory.
    private String path = null;

    public final String getPath() {
        return path;
    }

    /**
     * Try to use the external cache directory and fall back to the local one.
     *
     * @param packageName The package name.
     * @return Whether there's a usable cache directory.
     */
    public final boolean initCacheDirectory(final String packageName) {
        // Check the external storage availability.
        String cache_dir_path;
        // Any state other than MEDIA_MOUNTED, including read-only, falls back to the private data
        // directory.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            // Use external storage.
            cache_dir_path = Environment.getExternalStorageDirectory() + "/client.app.example/cache";
        } else {
            // Use local directory.
            cache_dir_path = "/data/data/" + packageName + "/cache";
        }
        // Create the path if necessary.
        File cache_dir = new File(cache_dir_path);
        if (!cache_dir.exists()) {
            // The return value of mkdirs is not used; the second exists check decides the outcome
            // instead.
            cache_dir.mkdirs();
        }
        // Check that the directory exists.
        if (cache_dir.exists()) {
            path = cache_dir.getAbsolutePath();
            return true;
        } else {
            return false;
        }
    }

}
