/*
 * Daily tarot screen that plays a card-spreading animation while it fetches the day's card, then
 * reveals the result on a second button tap. The first tap on the OK button disables it, shows the
 * card container in place of the cover, starts the animation and sends the request. The request
 * fills the still-hidden result views when it returns. When a card's animation ends, the button is
 * re-enabled and isComplete is set, so the next tap swaps the action area for the result area. The
 * two rotation helpers run each card's inner and then outer animation.
 */
package com.dormevik.astro.ui;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.DeviceRequest;
import com.dormevik.astro.model.TarotDayModel;
import com.dormevik.astro.widget.TarotCardView;

import es.dmoral.toasty.Toasty;

public class TarotDayActivity extends BaseActivity {

    private TextView tipsTextView;
    private Button mOkButton;
    private RelativeLayout mCardContainer;
    /**
     * False until a card's outer rotation ends; it picks which of the two actions the OK button
     * performs.
     */
    private boolean isComplete;
    private RelativeLayout actionView;
    private LinearLayout coverView;
    private LinearLayout resultView;
    private ImageView cardImageView;
    private TextView nameTextView;
    private TextView enNameTextView;
    private TextView elementTextView;
    private TextView keyWordTextView;
    private TextView meaningTextView;
    private TextView directionDayTextView;
    private TextView meaningDayTextView;
    private TextView wordDayTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tarot_day);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        bindView();
        createTarotCardViews();
        mOkButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disabling the button here keeps a second tap from restarting the animation or
                // repeating the request while they run. The end of the outer animation turns it
                // back on.
                mOkButton.setBackgroundResource(R.mipmap.tarot_btn_off);
                mOkButton.setEnabled(false);
                if (!isComplete) {
                    mCardContainer.setVisibility(View.VISIBLE);
                    coverView.setVisibility(View.GONE);
                    startCardAnimation();
                    getDayTarot();
                } else {
                    // The second tap only changes visibility. The result views were filled by
                    // getDayTarot, so if that request failed they stay as the layout defines them.
                    actionView.setVisibility(View.GONE);
                    resultView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void getDayTarot() {
        DeviceRequest request = new DeviceRequest();
        ApiManager.getInstance().getApiService().getDayTarot(request)
                .enqueue(new BaseCallBack<TarotDayModel>() {
                    @Override
                    protected void onSuccess(TarotDayModel data) {
                        TarotDayActivity.this.kToolbar.setTitle("今日塔罗");
                        Glide.with(TarotDayActivity.this).load(data.getPic()).into(cardImageView);
                        // Direction 0 is labelled upright and any other value reversed, here and
                        // on the day's direction line below.
                        nameTextView.setText(data.getNumber() + "  " + data.getName() + "·" + (data.getDirection() == 0 ? "正位" : "逆位"));
                        enNameTextView.setText(data.getEnName());
                        elementTextView.setText(data.getElement() + " * " + data.getCorrelation() + " * " + data.getConstellation());
                        keyWordTextView.setText(data.getKeyWord());
                        meaningTextView.setText(data.getMeaning());
                        meaningDayTextView.setText(data.getDayMeaning());
                        directionDayTextView.setText(data.getDirection() == 0 ? "正位" : "逆位");
                        wordDayTextView.setText(data.getDayWord());
                    }

                    @Override
                    protected void onFailed(String msg) {
                        Toasty.error(TarotDayActivity.this, msg).show();
                    }

                    @Override
                    protected void onLoginLose() {

                    }
                });
    }

    private void bindView() {
        // Sets the starting state: the tips and the results are hidden, and the action area and
        // the cover are shown. The card container is made visible only on the first tap.
        tipsTextView = findViewById(R.id.title_tv);
        tipsTextView.setVisibility(View.GONE);
        mOkButton = findViewById(R.id.ok_button);
        mCardContainer = findViewById(R.id.layout_card_container);
        actionView = findViewById(R.id.action_view);
        resultView = findViewById(R.id.result_view);
        resultView.setVisibility(View.GONE);
        coverView = findViewById(R.id.cover_view);
        actionView.setVisibility(View.VISIBLE);
        coverView.setVisibility(View.VISIBLE);

        cardImageView = findViewById(R.id.card_iv);
        nameTextView = findViewById(R.id.name_tv);
        enNameTextView = findViewById(R.id.en_tv);
        elementTextView = findViewById(R.id.element_tv);
        keyWordTextView = findViewById(R.id.keyword_tv);
        meaningTextView = findViewById(R.id.meaning_tv);
        directionDayTextView = findViewById(R.id.direction_tv);
        meaningDayTextView = findViewById(R.id.meaning_day_tv);
        wordDayTextView = findViewById(R.id.word_tv);
    }

    private void startCardAnimation() {
        // Runs once per child, and createTarotCardViews makes 21 of them. Each card gets an outer
        // angle of -45 + 5i and an inner angle of -20(i + 1). Card 0 gets -45 and -20, and card 20
        // gets 55 and -420, so later cards spin further in the first phase and end further round.
        for (int i = 0; i < mCardContainer.getChildCount(); i++) {

            final TarotCardView tarotCardView = (TarotCardView) mCardContainer.getChildAt(i);

            final View innerCardView = tarotCardView.getInnerCardView();
            final View outerCardView = tarotCardView.getOuterCardView();

            final int outerRotation = -45 + i * 5;
            int innerRotation = (i + 1) * -20;
            if (i == 21) {
                tarotCardView.setVisibility(View.GONE);
                innerRotation = 0;
            } else
                tarotCardView.setVisibility(View.VISIBLE);
            //转牌
            outerCardView.setVisibility(View.GONE);
            // The outer view stays hidden while the inner one swings out and back. Only when that
            // sequence ends does the card switch to the outer view and rotate it to its final
            // angle.
            startInnerRotationAnim(innerCardView, 500, 0, innerRotation, new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    innerCardView.setVisibility(View.GONE);
                    outerCardView.setVisibility(View.VISIBLE);
                    tarotCardView.setVisibility(View.VISIBLE);
                    startOuterRotationAnim(outerCardView, 500, 0, outerRotation);
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
    }

    /**
     * Rotates from one angle to the other, pauses for a fixed 500 ms, then rotates back, with each
     * leg lasting duration and moving at constant speed. The listener is attached to the set, so
     * its onAnimationEnd fires once after the return leg; with a duration of 500, that is about
     * 1.5 s after the start.
     */
    public void startInnerRotationAnim(View view, int duration, int from, int to,
                                       Animator.AnimatorListener listener) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(duration);
        animator.setInterpolator(new LinearInterpolator());

        ObjectAnimator backAnimator = ObjectAnimator.ofFloat(view, "rotation", to, from);
        backAnimator.setDuration(duration);
        backAnimator.setStartDelay(500);
        backAnimator.setInterpolator(new LinearInterpolator());

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator, backAnimator);
        animatorSet.addListener(listener);
        animatorSet.start();
    }

    /**
     * Rotates to the target angle after a 300 ms delay and leaves the view at that angle. This end
     * listener is added once for every card, so the same button reset runs once per card and has
     * the same effect each time.
     */
    public void startOuterRotationAnim(View view, int duration, int from, int to) {

        ObjectAnimator animator = ObjectAnimator.ofFloat(view, "rotation", from, to);
        animator.setDuration(duration);
        animator.setStartDelay(300);
        animator.setInterpolator(new LinearInterpolator());
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playSequentially(animator);
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                tipsTextView.setVisibility(View.VISIBLE);
                mOkButton.setEnabled(true);
                mOkButton.setText("抽牌");
                // Setting this switches the next OK tap from starting the animation to showing the
                // result.
                isComplete = true;
                mOkButton.setBackgroundResource(R.mipmap.tarot_btn);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        animatorSet.start();
    }

    private void createTarotCardViews() {
        // Clearing first keeps repeated calls from stacking extra cards. Each card fills the
        // container, so all 21 sit at the same spot and differ only by the rotations applied
        // later.
        mCardContainer.removeAllViews();
        for (int i = 0; i < 21; i++) {
            TarotCardView view = new TarotCardView(this);
            view.setTag("tarot_" + i);
            view.setLayoutParams(new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            mCardContainer.addView(view);
        }
    }
}
