/*
 * Takes a photo with the camera, shows it as a softened background, and fills four labels with
 * face-analysis results. The camera opens straight away in onCreate and again whenever the
 * toolbar's right-hand item is tapped. onActivityResult accepts only results carrying request code
 * 909 and RESULT_OK. It uses the first captured image both for display and for analysis by
 * FaceBase64Task. The analysis callback writes age, sex, shape and beauty, and shows a warning
 * toast when more than one face is reported.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.dormevik.astro.R;
import com.dormevik.astro.listener.AnalyseCallBack;
import com.dormevik.astro.model.FaceResponse;
import com.dormevik.astro.service.FaceBase64Task;
import com.dormevik.astro.utils.GlideEngine;

import es.dmoral.toasty.Toasty;

import java.util.List;

import jp.wasabeef.glide.transformations.BlurTransformation;
import jp.wasabeef.glide.transformations.ColorFilterTransformation;

public class FaceActivity extends BaseActivity implements View.OnClickListener {

    private ImageView faceImageView;
    private TextView ageTextView;
    private TextView sexTextView;
    private TextView shapeTextView;
    private TextView beautyTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face);
        faceImageView = findViewById(R.id.face_iv);
        ageTextView = findViewById(R.id.age_tv);
        sexTextView = findViewById(R.id.sex_tv);
        shapeTextView = findViewById(R.id.shape_tv);
        beautyTextView = findViewById(R.id.beauty_tv);
        findViewById(R.id.ktoolbar_right_tv).setOnClickListener(this);
        openCamera();
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
    }

    /**
     * The request code 909 here must match the check in onActivityResult, or the photo is ignored.
     */
    private void openCamera() {
        PictureSelector.create(this)
                .openCamera(PictureMimeType.ofImage())
                .loadImageEngine(GlideEngine.createGlideEngine())
                .forResult(909);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled capture or another request code leaves the screen unchanged.
        if (resultCode == RESULT_OK && requestCode == 909) {
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // Only the first item of the result list is used; a null or empty list skips both
            // display and analysis.
            if(null!=selectList&&selectList.size()>0){
                // Scales to 720x1080, blurs lightly, tints with black at alpha 0x29 (41 of 255,
                // about 16% opacity) and rounds the corners by 30px. optionalTransform lets
                // loading go ahead even where these transforms do not apply.
                Glide.with(this).load(selectList.get(0).getPath()).override(720,1080)
                        .optionalTransform(new MultiTransformation<>
                                (new BlurTransformation(2,1), new ColorFilterTransformation(0x29000000), new RoundedCorners(30))).into(faceImageView);
                // The same file path is handed to FaceBase64Task together with a callback that
                // fills in the labels.
                new FaceBase64Task(this).execute(selectList.get(0).getPath(), new AnalyseCallBack() {
                    @Override
                    public void onAnalyseSucceed(FaceResponse faceResponse) {
                        ageTextView.setText(faceResponse.getAge());
                        sexTextView.setText(faceResponse.getSex());
                        shapeTextView.setText(faceResponse.getShape());
                        beautyTextView.setText(faceResponse.getBeauty());
                        // The results are still displayed when several faces are found; the toast
                        // only warns that they may be less reliable.
                        if (faceResponse.getFaceCount()>1){
                            Toasty.warning(FaceActivity.this,"多张人脸可能会影响测试结果").show();
                        }

                    }

                    @Override
                    public void onAnalyseFail(String msg) {

                    }
                });
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Retaking goes through the same camera request, so a new photo replaces the previous
        // image and results.
        if(v.getId()==R.id.ktoolbar_right_tv){
            openCamera();
        }
    }
}
