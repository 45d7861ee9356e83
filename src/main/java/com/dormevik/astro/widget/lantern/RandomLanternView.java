/*
 * A lantern widget: it inflates an avatar-and-lantern layout into itself, bobs up and down forever
 * from construction, and setData fills it from a PrayModel. An avatar with a red border and a
 * fixed lantern marks the current user's prayer, while other prayers get a white border and a
 * randomly picked lantern. A fly-off animation detaches the view from its RandomFrameLayout parent
 * and then tells the registered OnRemoveListener.
 */
package com.dormevik.astro.widget.lantern;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.model.PrayModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.utils.DensityUtil;

import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class RandomLanternView extends LinearLayout implements View.OnClickListener {

    private ImageView avatarImageView;

    private ImageView lanternImageView;

    private Context mContext;

    public RandomLanternView(Context context) {
        super(context);
        init(context);
    }

    public RandomLanternView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RandomLanternView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }


    /**
     * Every constructor routes here. Because `this` is passed as the root, the item_lantern layout
     * is attached as this view's children. Both image views must exist in that layout, or
     * findViewById returns null.
     */
    public void init(Context context) {
        mContext = context;
        LayoutInflater.from(context).inflate(R.layout.item_lantern, this);
        avatarImageView = findViewById(R.id.avatar_iv);
        lanternImageView = findViewById(R.id.lantern_iv);
        startAnimation(animation());
    }

    /**
     * The float constructor takes absolute pixel deltas, so the view moves from 10 px above to 10
     * px below its position. REVERSE with INFINITE makes it swing down and back up endlessly.
     */
    private TranslateAnimation animation() {
        TranslateAnimation animation = new TranslateAnimation(0, 0, -10, 10);
        animation.setRepeatCount(Animation.INFINITE);
        int seconds = new Random().nextInt(3) + 1;
        animation.setDuration(seconds * 1000);
        animation.setDuration(1000);
        animation.setRepeatMode(Animation.REVERSE);
        return animation;

    }

    // Flies the lantern off the top of the screen and detaches it once the animation ends.
    private TranslateAnimation translateAnimation() {
        setEnabled(false);
        // The view moves 3000 px upward. nextInt(3)+1 yields 1 to 3, so a draw of 2 gives a 2000
        // ms flight.
        TranslateAnimation animation = new TranslateAnimation(0, 0, 0, -3000);
        int seconds = new Random().nextInt(3) + 1;
        animation.setDuration(seconds * 1000);

        // The view keeps its final off-screen offset after the animation ends instead of snapping
        // back before it is removed.
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ((RandomFrameLayout) getParent()).removeView(RandomLanternView.this);
                if (removeListener != null) {
                    removeListener.remove(RandomLanternView.this);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        return animation;

    }

    /**
     * Holds one listener, replaced on each set call; it may stay null, since the end callback
     * checks for that.
     */
    private OnRemoveListener removeListener;

    public void setOnRemoveListener(OnRemoveListener listener) {
        removeListener = listener;
    }


    public void setData (PrayModel prayModel) {
        // The current user's prayer gets a 1 dp border, converted to pixels, in #FF6666 and always
        // lantern b. Config.AVATAR_OPTIONS is applied after the circle-crop transform.
        if (prayModel.getUid() ==  UserService.getInstance().getUser().getUid()) {
            Glide.with(mContext).load(prayModel.getAvatar()).
                    apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.parseColor("#FF6666")))).apply(Config.AVATAR_OPTIONS).into(avatarImageView);
            lanternImageView.setImageResource(R.mipmap.icon_lantern_b);
        } else {
            Glide.with(mContext).load(prayModel.getAvatar()).
                    apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE))).apply(Config.AVATAR_OPTIONS).into(avatarImageView);
            int lantern = R.mipmap.icon_lantern_a;
            // nextInt(3) returns 0 to 2, so a draw of 2 shows icon_lantern_c; lantern a is the
            // starting value.
            switch (new Random().nextInt(3)) {
                case 0:
                    lantern = R.mipmap.icon_lantern_a;
                    break;
                case 1:
                    lantern = R.mipmap.icon_lantern_b;
                    break;
                case 2:
                    lantern = R.mipmap.icon_lantern_c;
                    break;
                case 3:
                    lantern = R.mipmap.icon_lantern_d;
                    break;

            }
            lanternImageView.setImageResource(lantern);
            // For other users' prayers, the model is stored as the view's tag so it can be read
            // back with getTag.
            setTag(prayModel);

        }
    }



    @Override
    public void onClick(View v) {

    }
}
