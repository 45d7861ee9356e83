/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib), written from the app's calls: create,
 * openGallery/openCamera (both open PictureSelectorActivity: the device camera is not rebuilt) and
 * obtainMultipleResult, which reads the picked LocalMedia list from the result intent.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(activity);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(activity);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        Object list = data == null ? null : data.getSerializableExtra(PictureSelectorActivity.RESULT);
        return list == null ? new ArrayList<>() : (List<LocalMedia>) list;
    }
}
