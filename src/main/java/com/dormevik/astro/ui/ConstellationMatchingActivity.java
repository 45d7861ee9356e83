/*
 * Lets the user pick two constellations on a pair of rotating wheels, optionally fill either side
 * with a person chosen in ChooseActivity, and request a match from the server. Both wheels share
 * one adapter and one list loaded from the asset file "constellation.json". Picks from
 * ChooseActivity arrive as EventBus messages. The activity registers for them in onCreate and
 * unregisters in onDestroy. The shared matchingIntentModel collects each side's display name and
 * avatar. matching sends only the two constellation names taken from the wheel positions. On
 * success it attaches the server result to the model, opens the result screen and finishes.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.WheelImageAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.MatchingIntentModel;
import com.dormevik.astro.model.MatchingModel;
import com.dormevik.astro.model.MatchingRequest;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.GetJsonDataUtil;
import com.dormevik.astro.utils.Utils;

import github.hellocsl.cursorwheel.CursorWheelLayout;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ConstellationMatchingActivity extends BaseActivity implements View.OnClickListener {

    private CursorWheelLayout wheelViewLeft;
    private CursorWheelLayout wheelViewRight;

    private TextView leftNameTextView;
    private TextView rightNameTextView;

    private TextView leftCenterTextView;
    private TextView rightCenterTextView;

    private TextView leftDateTextView;
    private TextView rightDateTextView;

    private ImageView leftAvatarImageView;
    private ImageView rightAvatarImageView;

    private LinearLayout leftView;
    private LinearLayout rightView;

    private Button commitButton;
    /**
     * Parsed from the asset file in initWheel; wheel positions index directly into this list, so
     * both wheels must keep using the same adapter order.
     */
    private List<ConstellationModel> imageData = new ArrayList<>();
    /**
     * Side 1 (left) fills the male fields and side 2 (right) fills the female fields; the model is
     * sent as-is to the result screen.
     */
    private MatchingIntentModel matchingIntentModel = new MatchingIntentModel();
    /**
     * A single flag shared by both wheels. It is set when a person is chosen through an event. The
     * next onItemSelected call on either wheel clears it without touching the stored name and
     * avatar.
     */
    private boolean isChoose;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation_matching);
        EventBus.getDefault().register(this);
        ImmersionBar.with(this)
                .transparentStatusBar()
                .init();
        bindViews();
        initWheel();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Loads the constellation list and binds one adapter to both wheels, so position i means the
     * same constellation on either side.
     */
    private void initWheel() {
        String jsonString = new GetJsonDataUtil().getJson(ConstellationMatchingActivity.this, "constellation.json");
        imageData = new Gson().fromJson(jsonString, new TypeToken<List<ConstellationModel>>() {
        }.getType());
        WheelImageAdapter wheelImageAdapter = new WheelImageAdapter(this, imageData);
        wheelViewRight.setAdapter(wheelImageAdapter);
        wheelViewLeft.setAdapter(wheelImageAdapter);
        // Always updates the centre name and date. It copies the constellation's name and icon
        // into the female slot only when isChoose is false. For example, after a
        // CHOOSE_ARCHIVES_DONE event the first selection callback leaves the archive's name and
        // avatar in place and resets the flag.
        wheelViewRight.setOnMenuSelectedListener(new CursorWheelLayout.OnMenuSelectedListener() {
            @Override
            public void onItemSelected(CursorWheelLayout parent, View view, int pos) {
                rightCenterTextView.setText(imageData.get(pos).getName());
                rightDateTextView.setText(imageData.get(pos).getDate());
                if (isChoose) {
                    isChoose = false;
                } else {
                    matchingIntentModel.setFemaleName(imageData.get(pos).getName());
                    matchingIntentModel.setFemaleAvatar(imageData.get(pos).getIcon());
                    rightNameTextView.setText(imageData.get(pos).getName());
                    Glide.with(ConstellationMatchingActivity.this)
                            .load(Utils.getImageID(imageData.get(pos).getIcon()))
                            .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                            .apply(Config.AVATAR_OPTIONS)
                            .into(rightAvatarImageView);
                }
            }
        });
        // Mirror of the right-wheel listener, writing to the male slot and the left views.
        wheelViewLeft.setOnMenuSelectedListener(new CursorWheelLayout.OnMenuSelectedListener() {
            @Override
            public void onItemSelected(CursorWheelLayout parent, View view, int pos) {
                leftCenterTextView.setText(imageData.get(pos).getName());
                leftDateTextView.setText(imageData.get(pos).getDate());
                if (isChoose) {
                    isChoose = false;
                } else {
                    matchingIntentModel.setMaleName(imageData.get(pos).getName());
                    matchingIntentModel.setMaleAvatar(imageData.get(pos).getIcon());
                    leftNameTextView.setText(imageData.get(pos).getName());
                    Glide.with(ConstellationMatchingActivity.this)
                            .load(Utils.getImageID(imageData.get(pos).getIcon()))
                            .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                            .apply(Config.AVATAR_OPTIONS)
                            .into(leftAvatarImageView);
                }
            }
        });
    }

    private void bindViews() {
        wheelViewRight = findViewById(R.id.wheel_menu_right);
        wheelViewLeft = findViewById(R.id.wheel_menu_left);

        leftNameTextView = findViewById(R.id.left_name_tv);
        rightNameTextView = findViewById(R.id.right_name_tv);

        leftAvatarImageView = findViewById(R.id.left_avatar_iv);
        rightAvatarImageView = findViewById(R.id.right_avatar_iv);

        leftView = findViewById(R.id.left_view);
        rightView = findViewById(R.id.right_view);

        // Tapping either side area opens ChooseActivity for that side.
        leftView.setOnClickListener(this);
        rightView.setOnClickListener(this);

        leftCenterTextView = findViewById(R.id.center_left_tv);
        rightCenterTextView = findViewById(R.id.center_right_tv);

        leftDateTextView = findViewById(R.id.date_left_tv);
        rightDateTextView = findViewById(R.id.date_right_tv);

        commitButton = findViewById(R.id.commit_bt);
        commitButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Side areas map to direction 1 (left) and 2 (right), the same values the EventBus
        // messages carry back.
        switch (v.getId()) {
            case R.id.left_view:
                choose(1);
                break;
            case R.id.right_view:
                choose(2);
                break;
            case R.id.commit_bt:
                matching();
                break;
        }
    }

    /**
     * ChooseActivity gets the side in the "direction" extra, and the result comes back through
     * onReceive rather than onActivityResult.
     */
    private void choose(int direction) {
        startActivity(new Intent(ConstellationMatchingActivity.this, ChooseActivity.class).putExtra("direction", direction));
    }

    /**
     * The request uses constellation names from the current wheel positions, not the person names
     * held in matchingIntentModel, so a chosen person affects the match only through the wheel
     * position their constellation moved it to.
     */
    private void matching() {
        MatchingRequest request = new MatchingRequest();
        request.setMale(imageData.get(wheelViewLeft.getSelectedPosition()).getName());
        request.setFemale(imageData.get(wheelViewRight.getSelectedPosition()).getName());
        ApiManager.getInstance().getApiService().getConstellationMatching(request)
                .enqueue(new BaseCallBack<MatchingModel>() {
                    @Override
                    protected void onSuccess(MatchingModel result) {
                        Bundle bundle = new Bundle();
                        // The result is attached to the shared model so the result screen receives
                        // names, avatars and score in one serializable object.
                        matchingIntentModel.setData(result);
                        bundle.putSerializable("data", matchingIntentModel);
                        startActivity(new Intent(ConstellationMatchingActivity.this, ConstellationMatchResultActivity.class).putExtras(bundle));
                        finish();
                    }


                    @Override
                    protected void onLoginLose() {
                        // A lost login sends the user to LoginActivity and closes this screen.
                        startActivity(new Intent(ConstellationMatchingActivity.this, LoginActivity.class));
                        finish();
                    }

                    @Override
                    protected void onFailed(String msg) {
                        dismissLoading();
                    }
                });
    }

    /**
     * Runs on the main thread because every branch updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(EventBusMessage eventBusMessage) {
        switch (eventBusMessage) {
            // Archive and star picks are handled the same way: store the name and avatar for the
            // side, move that side's wheel to the person's constellation, and show the name with
            // the avatar loaded straight from its string.
            case CHOOSE_ARCHIVES_DONE:
                // Set before the wheel moves, so a selection callback that follows keeps the
                // person's name and avatar.
                isChoose = true;
                ArchivesModel archivesModel = (ArchivesModel) eventBusMessage.getData();
                if (eventBusMessage.getDirection() == 1) {
                    matchingIntentModel.setMaleName(archivesModel.getName());
                    matchingIntentModel.setMaleAvatar(archivesModel.getAvatar());
                    wheelViewLeft.setSelection(getConstellationPosition(archivesModel.getConstellation()));
                    wheelViewLeft.getSelectedPosition();
                    leftNameTextView.setText(archivesModel.getName());
                    Glide.with(ConstellationMatchingActivity.this)
                            .load(archivesModel.getAvatar())
                            .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                            .apply(Config.AVATAR_OPTIONS)
                            .into(leftAvatarImageView);
                } else if (eventBusMessage.getDirection() == 2) {
                    matchingIntentModel.setFemaleName(archivesModel.getName());
                    matchingIntentModel.setFemaleAvatar(archivesModel.getAvatar());
                    wheelViewRight.setSelection(getConstellationPosition(archivesModel.getConstellation()));
                    wheelViewRight.getSelectedPosition();
                    rightNameTextView.setText(archivesModel.getName());
                    Glide.with(ConstellationMatchingActivity.this)
                            .load(archivesModel.getAvatar())
                            .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                            .apply(Config.AVATAR_OPTIONS)
                            .into(rightAvatarImageView);
                }
                break;

            // The star payload is cast to ArchivesModel too, so it must carry the same fields as
            // an archive pick.
            case CHOOSE_STAR_DONE:
                isChoose = true;
                ArchivesModel starModel = (ArchivesModel) eventBusMessage.getData();
                if (eventBusMessage.getDirection() == 1) {
                    matchingIntentModel.setMaleName(starModel.getName());
                    matchingIntentModel.setMaleAvatar(starModel.getAvatar());
                    wheelViewLeft.setSelection(getConstellationPosition(starModel.getConstellation()));
                    wheelViewLeft.getSelectedPosition();
                    leftNameTextView.setText(starModel.getName());
                    Glide.with(ConstellationMatchingActivity.this)
                            .load(starModel.getAvatar())
                            .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                            .apply(Config.AVATAR_OPTIONS)
                            .into(leftAvatarImageView);
                } else if (eventBusMessage.getDirection() == 2) {
                    matchingIntentModel.setFemaleName(starModel.getName());
                    matchingIntentModel.setFemaleAvatar(starModel.getAvatar());
                    wheelViewRight.setSelection(getConstellationPosition(starModel.getConstellation()));
                    wheelViewRight.getSelectedPosition();
                    rightNameTextView.setText(starModel.getName());
                    Glide.with(ConstellationMatchingActivity.this)
                            .load(starModel.getAvatar())
                            .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                            .apply(Config.AVATAR_OPTIONS)
                            .into(rightAvatarImageView);
                }
                break;

            // A bare constellation pick only moves the wheel. isChoose stays unchanged, so when it
            // is false the wheel's listener replaces the side's name and avatar with the
            // constellation's own.
            case CHOOSE_CONSTELLATION_DONE:
                ConstellationModel constellationModel = (ConstellationModel) eventBusMessage.getData();
                if (eventBusMessage.getDirection() == 1) {
                    wheelViewLeft.setSelection(getConstellationPosition(constellationModel.getName()));
                } else if (eventBusMessage.getDirection() == 2) {
                    wheelViewRight.setSelection(getConstellationPosition(constellationModel.getName()));
                }
                break;
        }
    }

    /**
     * A linear search by exact name over the loaded list. It returns the first match, or 0 when
     * none matches, so an unknown constellation puts the wheel on the first entry.
     */
    private int getConstellationPosition(String constellation) {
        for (int i = 0; i < imageData.size(); i++) {
            if (imageData.get(i).getName().equals(constellation)) {
                return i;
            }
        }
        return 0;
    }
}
