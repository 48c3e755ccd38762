/*
 * The chosen settings reach obtainMultipleResult through the static lastModel, so a result is read
 * with the settings of the most recent forResult call. Compression happens right there, as a plain
 * JPEG re-encode.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for PictureSelector 2.x (not served by any registry; the served 3.x has another API).
 * forResult starts the system's image-picking intent for the request code; obtainMultipleResult
 * turns the picked files (file or content URIs) into LocalMedia, each with a compressed JPEG copy
 * where compress(true) was asked and the file is larger than minimumCompressSize KB. Crop and
 * display settings are accepted and not applied.
 */
public final class PictureSelector {
    /** Names of the files that the picker writes; PictureFileUtils.deleteCacheDirFile removes them. */
    public static final String FILE_PREFIX = "PictureSelector_";

    private static Context appContext;
    private static SelectionModel lastModel;
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getContext()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    public SelectionModel openGallery(int mimeType) {
        return new SelectionModel(this);
    }

    /** The files picked in the result of forResult. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        List<Uri> uris = new ArrayList<>();
        ClipData clipData = data.getClipData();
        if (clipData != null) {
            for (int i = 0; i < clipData.getItemCount(); i++) {
                uris.add(clipData.getItemAt(i).getUri());
            }
        } else if (data.getData() != null) {
            uris.add(data.getData());
        }
        SelectionModel model = lastModel != null ? lastModel : new SelectionModel(null);
        for (Uri uri : uris) {
            String path = "file".equals(uri.getScheme()) ? uri.getPath() : copyToCache(uri);
            if (path == null) {
                continue;
            }
            String compressPath = path;
            if (model.compress && new File(path).length() > model.minimumCompressSize * 1024L) {
                compressPath = compress(path, model);
            }
            result.add(new LocalMedia(path, compressPath));
        }
        return result;
    }

    private static String copyToCache(Uri uri) {
        File file = new File(appContext.getCacheDir(), FILE_PREFIX + System.nanoTime());
        try (InputStream in = appContext.getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return file.getAbsolutePath();
        } catch (Exception e) {
            return null;
        }
    }

    /** Re-encodes the picture as a JPEG; keeps the original where it can't be decoded. */
    private static String compress(String path, SelectionModel model) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) {
            return path;
        }
        File dir = model.compressSavePath != null ? new File(model.compressSavePath) : appContext.getCacheDir();
        File file = new File(dir, FILE_PREFIX + System.nanoTime() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
            return file.getAbsolutePath();
        } catch (Exception e) {
            return path;
        }
    }

    /** The picker's settings, chained as in PictureSelector 2.x. */
    public static final class SelectionModel {
        private final PictureSelector selector;
        private int maxSelectNum = 9;
        private boolean compress;
        private String compressSavePath;
        private int minimumCompressSize = 100;

        SelectionModel(PictureSelector selector) {
            this.selector = selector;
        }

        public SelectionModel maxSelectNum(int maxSelectNum) {
            this.maxSelectNum = maxSelectNum;
            return this;
        }

        /**
         * The minimum is discarded here, unlike in the library's picker, which enforces it before
         * it returns.
         */
        public SelectionModel minSelectNum(int minSelectNum) {
            return this;
        }

        public SelectionModel sizeMultiplier(float sizeMultiplier) {
            return this;
        }

        public SelectionModel compress(boolean compress) {
            this.compress = compress;
            return this;
        }

        public SelectionModel compressSavePath(String path) {
            this.compressSavePath = path;
            return this;
        }

        public SelectionModel minimumCompressSize(int kb) {
            this.minimumCompressSize = kb;
            return this;
        }

        /**
         * Ignored, because compression here always runs synchronously inside obtainMultipleResult.
         */
        public SelectionModel synOrAsy(boolean synOrAsy) {
            return this;
        }

        public SelectionModel enableCrop(boolean enable) {
            return this;
        }

        public SelectionModel withAspectRatio(int x, int y) {
            return this;
        }

        public SelectionModel freeStyleCropEnabled(boolean enabled) {
            return this;
        }

        public SelectionModel circleDimmedLayer(boolean circle) {
            return this;
        }

        public SelectionModel showCropFrame(boolean show) {
            return this;
        }

        public SelectionModel showCropGrid(boolean show) {
            return this;
        }

        public SelectionModel rotateEnabled(boolean enabled) {
            return this;
        }

        public SelectionModel scaleEnabled(boolean enabled) {
            return this;
        }

        /** Opens the system's picture picker; the result comes to onActivityResult with this code. */
        public void forResult(int requestCode) {
            lastModel = this;
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            // This only allows multiple picks. maxSelectNum is never enforced, so the system
            // picker can return more files than the library's picker would allow.
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
            if (selector.fragment != null) {
                selector.fragment.startActivityForResult(intent, requestCode);
            } else {
                selector.activity.startActivityForResult(intent, requestCode);
            }
        }
    }
}
