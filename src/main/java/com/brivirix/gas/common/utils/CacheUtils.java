/*
 * Measures and empties the app's internal cache folder, and also its external cache folder while
 * external storage is mounted. getFolderSize sums file lengths through the whole folder tree, and
 * getFormatSize turns that byte total into text. deleteContents removes the tree's entries depth
 * first.
 */
package com.brivirix.gas.common.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.util.Locale;

/**
 * The size of the app's cache folders (the internal one and, when mounted, the external one), and
 * clearing them.
 */
public class CacheUtils {

    /**
     * The cache's total size as text, e.g. "0kb", "12.50kb", "3.20mb".
     */
    public static String getTotalCacheSize(Context context) throws Exception {
        long size = getFolderSize(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            size += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(size);
    }

    /**
     * Deletes everything inside the cache folders; the folders themselves stay.
     */
    public static void clearAllCache(Context context) {
        deleteContents(context.getCacheDir());
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            deleteContents(context.getExternalCacheDir());
        }
    }

    private static long getFolderSize(File file) {
        // A null folder, which getExternalCacheDir can return, or a missing path counts as zero
        // bytes.
        if (file == null || !file.exists()) {
            return 0;
        }
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles returns null when a directory can't be listed; its contents then add nothing.
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        File[] children = dir == null ? null : dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                // The directory is emptied first, since File.delete does not remove a directory
                // that still has entries.
                deleteContents(child);
            }
            child.delete();
        }
    }

    private static String getFormatSize(long size) {
        double kb = size / 1024.0;
        // Zero is caught before the kb branch, which would otherwise give "0.00kb".
        if (size == 0) {
            return "0kb";
        }
        if (kb < 1024) {
            // For example, 1536 bytes is 1.5 kb and shows "1.50kb"; sizes under 1024 bytes still
            // show in kb, so 512 bytes gives "0.50kb".
            return String.format(Locale.US, "%.2fkb", kb);
        }
        double mb = kb / 1024;
        if (mb < 1024) {
            // For example, 5242880 bytes is 5120 kb, which is 5 mb and shows "5.00mb".
            return String.format(Locale.US, "%.2fmb", mb);
        }
        return String.format(Locale.US, "%.2fgb", mb / 1024);
    }
}
