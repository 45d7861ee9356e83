/*
 * Shows one wish passed in the "data" intent extra and lets the user bless it. onCreate closes the
 * screen when the extra is missing. It loads the theme list before binding views, because binding
 * indexes that list by the wish's theme id to pick the page background. Binding fills the text,
 * the round author avatar and a horizontal row of blessers' avatars from the same PrayModel. A
 * successful blessing updates that PrayModel in place, hides the bless button and refreshes the
 * count text and the avatar row, so the screen changes without reloading.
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

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.PrayBlessingAvatarAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.BlessingModel;
import com.dormevik.astro.model.PrayModel;
import com.dormevik.astro.model.PrayThemeModel;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.GetJsonDataUtil;
import com.dormevik.astro.utils.Utils;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class PrayDetailActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout rootLinearLayout;

    private ImageView avatarImageView;
    private ImageView backImageView;
    private TextView titleTextView;
    private TextView nameTextView;
    private TextView timeTextView;
    private TextView contentTextView;
    private Button prayButton;

    private RecyclerView blessingRecyclerView;

    private PrayBlessingAvatarAdapter avatarAdapter;

    private TextView blessingTextView;
    private ImageView blessingImageView;

    /**
     * Wish shown on this screen, read once from the intent; the blessing callback also changes its
     * count and blessing list.
     */
    private PrayModel prayModel;

    /**
     * Themes parsed from theme.json; a wish's theme id is used as an index into this list.
     */
    private List<PrayThemeModel> themeModels = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pray_detail);
        ImmersionBar.with(this).transparentStatusBar().init();
        // Without this extra there is nothing to show, so the activity finishes before any view is
        // touched.
        prayModel = (PrayModel) getIntent().getSerializableExtra("data");
        if (prayModel == null) {
            finish();
            return;
        }
        initData();
        bindViews();
    }

    private void initData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        // theme.json is read through GetJsonDataUtil and parsed by Gson into the whole theme list;
        // the TypeToken keeps the generic element type so the items become PrayThemeModel objects.
        String json = getJsonDataUtil.getJson(this, "theme.json");
        Gson gson = new Gson();
        themeModels = gson.fromJson(json, new TypeToken<List<PrayThemeModel>>() {
        }.getType());
    }

    private void bindViews() {
        prayButton = findViewById(R.id.pray_bt);
        rootLinearLayout = findViewById(R.id.root_ll);
        titleTextView = findViewById(R.id.title_tv);
        nameTextView = findViewById(R.id.name_tv);
        timeTextView = findViewById(R.id.time_tv);
        contentTextView = findViewById(R.id.content_tv);
        blessingTextView = findViewById(R.id.blessing_tv);
        backImageView = findViewById(R.id.back);
        avatarImageView = findViewById(R.id.avatar_iv);

        blessingImageView = findViewById(R.id.blessing_bt);
        prayButton.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        blessingImageView.setOnClickListener(this);

        blessingRecyclerView = findViewById(R.id.blessing_ry);

        avatarAdapter = new PrayBlessingAvatarAdapter(this);
        // This layout manager refuses vertical scrolling; with the HORIZONTAL orientation set
        // below, the avatar row scrolls sideways only.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        linearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        blessingRecyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.trans), 10, 1));
        blessingRecyclerView.setLayoutManager(linearLayoutManager);
        blessingRecyclerView.setAdapter(avatarAdapter);
        // The adapter starts with the wish's own blessing list; blessing() later appends to that
        // list.
        avatarAdapter.setData(prayModel.getBlessing());

        // The theme id is used only when it falls inside the list, e.g. with 6 themes ids 0 to 5
        // set the background and id 6 keeps the layout's own one.
        if (prayModel.getThemeId() < themeModels.size())
            rootLinearLayout.setBackgroundResource(Utils.getImageID(themeModels.get(prayModel.getThemeId()).getPic()));
        titleTextView.setText(prayModel.getType());
        nameTextView.setText(prayModel.getName());
        // createTime holds epoch milliseconds as a string; it is parsed to long and formatted as
        // year/month/day.
        timeTextView.setText(TimeUtils.millis2String(Long.parseLong(prayModel.getCreateTime()), "yyyy/MM/dd"));
        contentTextView.setText(prayModel.getContent());
        Glide.with(this).load(prayModel.getAvatar()).apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE))).apply(Config.AVATAR_OPTIONS).into(avatarImageView);
        // The count comes from the wish's blessingCount field, not from the size of the avatar
        // list.
        blessingTextView.setText(String.format("已有 %d 人祝福", prayModel.getBlessingCount()));

        // A wish marked as already blessed shows no bless button, so it cannot be blessed again
        // from here.
        if (prayModel.isPastBlessing()) {
            blessingImageView.setVisibility(View.GONE);
        }

    }

    @Override
    public void onClick(View v) {
        // The pray button opens PublishPrayActivity and also finishes this screen, so back from
        // there does not return here.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.blessing_bt:
                blessing();
                break;
            case R.id.pray_bt:
                startActivity(new Intent(this, PublishPrayActivity.class));
                finish();
                break;
        }
    }

    /**
     * Posts the whole PrayModel to the blessing endpoint; all screen changes happen only in
     * onSuccess.
     */
    private void blessing() {
        ApiManager.getInstance().getApiService()
                .blessingPray(prayModel)
                .enqueue(new BaseResponseCallBack() {
                    @Override
                    protected void onSuccess() {
                        Toasty.success(PrayDetailActivity.this, "祝福成功").show();
                        // Hiding the button keeps another tap from sending a second blessing.
                        blessingImageView.setVisibility(View.GONE);
                        //本地添加头像
                        BlessingModel blessingModel = new BlessingModel();
                        // The new avatar entry is built from the locally stored user, not from the
                        // server reply.
                        UserModel userModel = UserService.getInstance().getUser();
                        blessingModel.setAvatar(userModel.getAvatar());
                        blessingModel.setUid(userModel.getUid());
                        blessingModel.setName(userModel.getNick());
                        // Count and list both grow by one so the text and the avatar row stay in
                        // step, e.g. a count of 3 becomes 4 as a fourth avatar is appended.
                        prayModel.setBlessingCount(prayModel.getBlessingCount() + 1);
                        prayModel.getBlessing().add(blessingModel);
                        blessingTextView.setText(String.format("已有 %d 人祝福", prayModel.getBlessingCount()));
                        avatarAdapter.notifyDataSetChanged();

                    }

                    @Override
                    protected void onLoginLose() {

                    }

                    @Override
                    protected void onFailed(String msg) {
                        // Failure only shows the server message; the button stays visible so the
                        // user can try again.
                        Toasty.warning(PrayDetailActivity.this, msg).show();
                    }
                });
    }
}
