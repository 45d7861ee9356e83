/*
 * Shows one constellation's details and lets the user pick another on a cyclic horizontal wheel.
 * initData parses a bundled JSON list of ConstellationModel, bindView hands that list to the wheel
 * adapter, and onCreate then requests details for "白羊座". Each wheel change sends a new
 * getConstellationDetail request with the chosen name, and a successful reply fills the text and
 * image views.
 */
package com.dormevik.astro.ui;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.ConstellationDetailModel;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.utils.GetJsonDataUtil;
import com.dormevik.astro.widget.horizontalWheelView.HorizontalWheelView;
import com.dormevik.astro.widget.horizontalWheelView.WheelTexImageAdapter;
import com.dormevik.astro.widget.horizontalWheelView.view.OnWheelChangedListener;

import java.util.ArrayList;
import java.util.List;

public class ConstellationDetailActivity extends BaseActivity {

    private HorizontalWheelView horizontalWheelView;

    /**
     * Upper and lower sizes handed to WheelTexImageAdapter as its maxSize and minSize values.
     */
    protected int maxSize = 26;
    protected int minSize = 14;
    private WheelTexImageAdapter wheelTextImageAdapter;
    /**
     * Replaced by initData with the parsed list; the wheel adapter is given this reference, so
     * initData must run before bindView.
     */
    private List<ConstellationModel> constellationData = new ArrayList<>();
    private TextView nameTextView;
    private TextView dateTextView;
    private TextView titleTextView;
    private TextView descTextView;
    private ImageView picImageView;
    private TextView detailTextView;
    private ImageView iconImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_constellation_detail);
        ImmersionBar
                .with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
        // Order matters: bindView builds the adapter from constellationData, which is only filled
        // here.
        initData();
        bindView();
        getData("白羊座");
    }

    private void getData(String name) {
        ConstellationModel model = new ConstellationModel();
        model.setName(name);
        ApiManager.getInstance().getApiService()
                .getConstellationDetail(model).enqueue(new BaseCallBack<ConstellationDetailModel>() {
            @Override
            protected void onSuccess(ConstellationDetailModel data) {
                nameTextView.setText(data.getName());
                dateTextView.setText(data.getDateTime());
                titleTextView.setText(data.getTitle());
                descTextView.setText(data.getDesc());
                Glide.with(ConstellationDetailActivity.this).load(data.getPic()).into(picImageView);
                Glide.with(ConstellationDetailActivity.this).load(data.getIcon()).into(iconImageView);
                // The detail string is parsed as HTML so its markup shows as formatting rather
                // than raw tags.
                detailTextView.setText(Html.fromHtml(data.getDetail()));
            }

            @Override
            protected void onFailed(String message) {

            }

            @Override
            protected void onLoginLose() {

            }
        });

    }

    private void bindView() {
        nameTextView = findViewById(R.id.name_tv);
        dateTextView = findViewById(R.id.date_tv);
        titleTextView = findViewById(R.id.title_tv);
        descTextView = findViewById(R.id.desc_tv);
        detailTextView = findViewById(R.id.detail_tv);
        picImageView = findViewById(R.id.pic_iv);
        iconImageView = findViewById(R.id.icon_iv);

        horizontalWheelView = findViewById(R.id.horizontalWheelView);
        // Seven items are visible at once, and scrolling past the last item wraps back to the
        // first.
        horizontalWheelView.setVisibleItems(7);
        horizontalWheelView.setCyclic(true);
        wheelTextImageAdapter = new WheelTexImageAdapter(this, constellationData, 0, maxSize, minSize);
        horizontalWheelView.setViewAdapter(wheelTextImageAdapter);
        horizontalWheelView.setCurrentItem(0);
        horizontalWheelView.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(HorizontalWheelView wheel, int oldValue, int newValue) {
                // newValue indexes constellationData, the same list the adapter shows, so the name
                // of the item now in focus is requested.
                Log.d("", "onChanged: " + constellationData.get(newValue).getName());
                getData(constellationData.get(newValue).getName());
            }
        });


    }

    private void initData() {
        String data = new GetJsonDataUtil().getJson(this, "constellation.json");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic List<ConstellationModel> type, which
        // a plain class literal would lose to erasure.
        constellationData = gson.fromJson(data, new TypeToken<List<ConstellationModel>>() {

        }.getType());
    }

}
