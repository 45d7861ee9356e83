/* Stand-in for PictureSelector 2.x's PictureMimeType, written from the app's calls: images are all the stand-in picks. */
package com.luck.picture.lib.config;

public final class PictureMimeType {
    public static int ofImage() {
        return 1;
    }
}
