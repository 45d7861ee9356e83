/* Stand-in for PictureSelector 2.x's ImageEngine, written from the app's calls: the picker's grid loads each thumbnail through it. */
package com.luck.picture.lib.engine;

import android.content.Context;
import android.widget.ImageView;

public interface ImageEngine {
    void loadImage(Context context, String path, ImageView imageView);
}
