/* Stand-in for PictureSelector 2.x's LocalMedia, written from the app's calls: the picked file's path and its crop's path (null without enableCrop). */
package com.luck.picture.lib.entity;

import java.io.Serializable;

public class LocalMedia implements Serializable {
    private final String path, cutPath;

    public LocalMedia(String path, String cutPath) {
        this.path = path;
        this.cutPath = cutPath;
    }

    public String getPath() {
        return path;
    }

    public String getCutPath() {
        return cutPath;
    }
}
