package com.luck.picture.lib.entity;

/**
 * Stand-in for PictureSelector 2.x's LocalMedia (not served by any registry): one picked file, and
 * its compressed copy where the picker compressed it (otherwise the same path).
 */
public class LocalMedia {
    private final String path;
    private final String compressPath;

    public LocalMedia(String path, String compressPath) {
        this.path = path;
        this.compressPath = compressPath;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }
}
