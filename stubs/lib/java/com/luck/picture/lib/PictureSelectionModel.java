/*
 * Stand-in for PictureSelector 2.x's PictureSelectionModel, written from the app's calls: the options
 * PictureSelectorActivity uses (theme, engine, columns, crop ratio, compress, gif, thumbnail size,
 * preselection) go into its intent; the rest are accepted only (one image is picked, as SINGLE asks).
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.engine.ImageEngine;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectionModel {
    private final Activity activity;
    private final Intent intent;
    private ImageEngine engine;

    PictureSelectionModel(Activity activity) {
        this.activity = activity;
        intent = new Intent(activity, PictureSelectorActivity.class);
    }

    public PictureSelectionModel theme(int themeStyleId) {
        intent.putExtra("theme", themeStyleId);
        return this;
    }

    public PictureSelectionModel loadImageEngine(ImageEngine engine) {
        this.engine = engine;
        return this;
    }

    /**
     * Ignored, as are minSelectNum and the other options that put no extra: the library enforces
     * these pick limits.
     */
    public PictureSelectionModel maxSelectNum(int n) {
        return this;
    }

    public PictureSelectionModel minSelectNum(int n) {
        return this;
    }

    public PictureSelectionModel imageSpanCount(int n) {
        intent.putExtra("span", n);
        return this;
    }

    public PictureSelectionModel selectionMode(int mode) {
        return this;
    }

    public PictureSelectionModel previewImage(boolean b) {
        return this;
    }

    public PictureSelectionModel isCamera(boolean b) {
        return this;
    }

    public PictureSelectionModel isZoomAnim(boolean b) {
        return this;
    }

    public PictureSelectionModel enableCrop(boolean b) {
        intent.putExtra("crop", b);
        return this;
    }

    public PictureSelectionModel compress(boolean b) {
        intent.putExtra("compress", b);
        return this;
    }

    public PictureSelectionModel glideOverride(int width, int height) {
        intent.putExtra("thumb", Math.max(width, height));
        return this;
    }

    public PictureSelectionModel withAspectRatio(int x, int y) {
        intent.putExtra("rx", x).putExtra("ry", y);
        return this;
    }

    public PictureSelectionModel hideBottomControls(boolean b) {
        return this;
    }

    public PictureSelectionModel isGif(boolean b) {
        intent.putExtra("gif", b);
        return this;
    }

    public PictureSelectionModel freeStyleCropEnabled(boolean b) {
        return this;
    }

    public PictureSelectionModel circleDimmedLayer(boolean b) {
        return this;
    }

    public PictureSelectionModel showCropFrame(boolean b) {
        return this;
    }

    public PictureSelectionModel showCropGrid(boolean b) {
        return this;
    }

    public PictureSelectionModel openClickSound(boolean b) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        ArrayList<String> paths = new ArrayList<>();
        for (LocalMedia m : selected) paths.add(m.getPath());
        intent.putStringArrayListExtra("selected", paths);
        return this;
    }

    public void forResult(int requestCode) {
        PictureSelectorActivity.engine = engine;
        activity.startActivityForResult(intent, requestCode);
    }
}
