package com.luck.picture.lib.tools;

import android.content.Context;

import com.luck.picture.lib.PictureSelector;

import java.io.File;

/** Stand-in for PictureSelector 2.x's PictureFileUtils (not served by any registry). */
public final class PictureFileUtils {
    /** Deletes the files that the picker wrote into the app's cache folder. */
    public static void deleteCacheDirFile(Context context) {
        File[] files = context.getCacheDir().listFiles((dir, name) -> name.startsWith(PictureSelector.FILE_PREFIX));
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
