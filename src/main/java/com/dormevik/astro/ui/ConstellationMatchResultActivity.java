/*
 * Shows the outcome of a constellation match passed in through the launching intent. onCreate
 * reads the serialized MatchingIntentModel under the "data" key, sets up the status bar, then
 * calls bindView. bindView looks up every view, fills in both names and avatars, sets the two
 * rating bars, the warning text and the suggestion text from the nested match data, and finally
 * passes the overall score to setData. setData writes the score to the label and redraws the ring.
 * The field matchingIntentModel must be assigned before bindView runs, because every step of it
 * reads from that model.
 */
package com.dormevik.astro.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.ldoublem.ringPregressLibrary.Ring;
import com.ldoublem.ringPregressLibrary.RingProgress;
import com.willy.ratingbar.ScaleRatingBar;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.model.MatchingIntentModel;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class ConstellationMatchResultActivity extends BaseActivity {

    private TextView leftNameTextView;
    private TextView rightNameTextView;
    private TextView warningTextView;
    private TextView suggestTextView;
    private RingProgress scoreRingProgress;
    private TextView scoreTextView;
    private ScaleRatingBar loveRatingBar;
    private ScaleRatingBar longRatingBar;

    private ImageView leftImageView;
    private ImageView rightImageView;

    private MatchingIntentModel matchingIntentModel;
    List<Ring> mRingData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation_match_result);
        // The "data" key must match the one used by the launching activity; the model carries both
        // people's names and avatars plus the server's match result.
        matchingIntentModel = (MatchingIntentModel) getIntent().getSerializableExtra("data");
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
        bindView();
    }

    private void bindView() {
        leftNameTextView = findViewById(R.id.left_name_tv);
        rightNameTextView = findViewById(R.id.right_name_tv);
        warningTextView = findViewById(R.id.warning_tv);
        suggestTextView = findViewById(R.id.suggest_tv);
        scoreTextView = findViewById(R.id.score_tv);
        loveRatingBar = findViewById(R.id.love_rb);
        longRatingBar = findViewById(R.id.long_rb);
        leftImageView = findViewById(R.id.left_avatar_iv);
        rightImageView = findViewById(R.id.right_avatar_iv);
        scoreRingProgress = findViewById(R.id.ring_rp);
        scoreRingProgress.setDrawBg(true);

        leftNameTextView.setText(matchingIntentModel.getMaleName());
        rightNameTextView.setText(matchingIntentModel.getFemaleName());

        // Avatars arrive in two forms: a string starting with "http" is handed to Glide as a URL,
        // and anything else is passed through Utils.getImageID first. For example, an avatar from
        // a chosen archive is a URL, while a constellation icon name from the wheel is not. Both
        // are cropped to a circle with a 1dp white border.
        Glide.with(this)
                .load(matchingIntentModel.getMaleAvatar().startsWith("http") ?
                        matchingIntentModel.getMaleAvatar() : Utils.getImageID(matchingIntentModel.getMaleAvatar()))
                .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                .apply(Config.AVATAR_OPTIONS)
                .into(leftImageView);

        Glide.with(this)
                .load(matchingIntentModel.getFemaleAvatar().startsWith("http") ?
                        matchingIntentModel.getFemaleAvatar() : Utils.getImageID(matchingIntentModel.getFemaleAvatar()))
                .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                .apply(Config.AVATAR_OPTIONS)
                .into(rightImageView);
        // The rating bars and texts all come from the nested result object obtained through
        // getData().
        loveRatingBar.setRating(matchingIntentModel.getData().getLoveScore());
        longRatingBar.setRating(matchingIntentModel.getData().getLongScore());
        warningTextView.setText(matchingIntentModel.getData().getWarning());
        suggestTextView.setText(matchingIntentModel.getData().getSuggest());
        setData(matchingIntentModel.getData().getScore());
    }

    /**
     * Shows the numeric score and rebuilds the ring from a one-element list.
     */
    private void setData(int score) {
        scoreTextView.setText(String.valueOf(score));
        // Clearing first keeps the list at exactly one ring, even if setData is called more than
        // once.
        mRingData.clear();
        mRingData.add(new Ring(score, "", "", Color.parseColor("#4800FF"), Color.parseColor("#9000FF")));
        scoreRingProgress.setData(mRingData, 0);
    }
}
