/*
 * Loads the theme list from the theme.json asset before the views bind, because bindViews shows
 * theme 0 straight away. The type list then comes from the server and fills a four-column grid.
 * The PublishPrayModel field gathers the choices as they are made: a type tap sets its type,
 * showTheme sets its theme id, and publish adds the typed text just before sending. A theme picked
 * in PrayThemeActivity comes back through onActivityResult. On success a SYNC_PRAY EventBus
 * message is posted and the screen closes; a lost login opens LoginActivity and also closes it.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.PrayTypeAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.PrayThemeModel;
import com.dormevik.astro.model.PrayTypeModel;
import com.dormevik.astro.model.PublishPrayModel;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.GetJsonDataUtil;
import com.dormevik.astro.utils.RecycleGridDivider;
import com.dormevik.astro.utils.Utils;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Makes a wish: a type from the server, a theme picked in PrayThemeActivity and the wish's text,
 * published for the prayer lists to reload.
 */
public class PublishPrayActivity extends BaseActivity implements View.OnClickListener {

    private RecyclerView typeRecyclerView;
    private ImageView themeImageView;
    private TextView themeTextView;
    private EditText contentEditText;

    private PrayTypeAdapter typeAdapter;

    /**
     * Replaced by the server's list when it arrives; the click listener indexes into it, so it
     * must be the same list the adapter shows.
     */
    private List<PrayTypeModel> typeModels = new ArrayList<>();
    /**
     * Parsed from theme.json; a theme id is used directly as an index into this list.
     */
    private List<PrayThemeModel> themeModels = new ArrayList<>();

    /**
     * Filled in step by step during the screen's life and sent as is by publish; it has no type
     * until one is tapped.
     */
    private PublishPrayModel publishPrayModel = new PublishPrayModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_pray);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        // initData must come before bindViews, which calls showTheme(0) and reads themeModels.
        initData();
        bindViews();
        // Requested last, once the adapter exists to receive the list.
        getPrayType();
    }

    private void initData() {
        String json = new GetJsonDataUtil().getJson(this, "theme.json");
        themeModels = new Gson().fromJson(json, new TypeToken<List<PrayThemeModel>>() {
        }.getType());
    }

    private void bindViews() {
        typeRecyclerView = findViewById(R.id.type_rv);
        themeImageView = findViewById(R.id.theme_iv);
        themeTextView = findViewById(R.id.theme_tv);
        contentEditText = findViewById(R.id.content_et);
        findViewById(R.id.theme_ll).setOnClickListener(this);
        findViewById(R.id.publish_bt).setOnClickListener(this);

        typeAdapter = new PrayTypeAdapter(this);
        typeRecyclerView.addItemDecoration(new RecycleGridDivider(DensityUtil.dp2px(10)));
        typeRecyclerView.setLayoutManager(new GridLayoutManager(this, 4));
        typeRecyclerView.setAdapter(typeAdapter);
        typeAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // One type at a time: the adapter only shows the flags.
                for (int i = 0; i < typeModels.size(); i++) {
                    typeModels.get(i).setCheck(i == position);
                }
                typeAdapter.notifyDataSetChanged();
                // The server's type value goes into the request, not the position: tapping
                // position 2 sends typeModels.get(2).getType().
                publishPrayModel.setType(typeModels.get(position).getType());
            }
        });
        // The wish starts with the first theme until another is picked.
        showTheme(0);
    }

    private void showTheme(int themeId) {
        // The id doubles as the list index, so it must lie between 0 and themeModels.size() - 1.
        publishPrayModel.setThemeId(themeId);
        // The theme's pic is turned by Utils.getImageID into the resource id that setImageResource
        // needs.
        themeImageView.setImageResource(Utils.getImageID(themeModels.get(themeId).getPic()));
        themeTextView.setText(themeModels.get(themeId).getName());
    }

    private void getPrayType() {
        ApiManager.getInstance().getApiService()
                .getPrayType()
                .enqueue(new BaseCallBack<List<PrayTypeModel>>() {
                    @Override
                    protected void onSuccess(List<PrayTypeModel> data) {
                        // The field and the adapter hold the same list, so the check flags set in
                        // the click listener show up after notifyDataSetChanged.
                        typeModels = data;
                        typeAdapter.setData(typeModels);
                    }

                    @Override
                    protected void onFailed(String message) {
                        Toasty.warning(PublishPrayActivity.this, message).show();
                    }

                    @Override
                    protected void onLoginLose() {

                    }
                });
    }

    private void publish() {
        // The text is read only at tap time, so every edit up to the tap is sent.
        publishPrayModel.setContent(contentEditText.getText().toString());
        // Each of the three callbacks below calls dismissLoading, so the dialog closes whatever
        // the reply.
        showLoading("放飞中...");
        ApiManager.getInstance().getApiService()
                .publishPray(publishPrayModel)
                .enqueue(new BaseCallBack<PublishPrayModel>() {
                    @Override
                    protected void onSuccess(PublishPrayModel data) {
                        dismissLoading();
                        Toasty.success(PublishPrayActivity.this, "许愿成功").show();
                        // Without data the lists reload instead of taking a list left in the event.
                        EventBus.getDefault().post(EventBusMessage.SYNC_PRAY.setData(null));
                        finish();
                    }

                    @Override
                    protected void onFailed(String message) {
                        dismissLoading();
                        Toasty.warning(PublishPrayActivity.this, message).show();
                    }

                    @Override
                    protected void onLoginLose() {
                        dismissLoading();
                        startActivity(new Intent(PublishPrayActivity.this, LoginActivity.class));
                        finish();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.theme_ll:
                // Request code 1 is not checked on return; onActivityResult goes by the extra
                // instead.
                startActivityForResult(new Intent(this, PrayThemeActivity.class), 1);
                break;
            case R.id.publish_bt:
                publish();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // PrayThemeActivity answers with result code 0, so a pick is known by its extra.
        if (data != null && data.hasExtra("themeId")) {
            showTheme(data.getIntExtra("themeId", 0));
        }
    }
}
