/*
 * Lists the themes parsed from theme.json in a two-column grid and hands the tapped position back
 * to the calling activity as the "themeId" extra. That position is an index into the same list
 * that PrayDetailActivity reads from theme.json to choose a wish's background. bindViews runs
 * before initData because initData fills the adapter that bindViews creates.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.PrayThemeAdapter;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PrayThemeModel;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.GetJsonDataUtil;
import com.dormevik.astro.utils.RecycleGridDivider;

import java.lang.reflect.Type;
import java.util.List;

public class PrayThemeActivity extends BaseActivity {

    private RecyclerView recyclerView;

    private PrayThemeAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pray_theme);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        bindViews();
        initData();
    }

    private void initData() {
        GetJsonDataUtil getJsonDataUtil = new GetJsonDataUtil();
        String json = getJsonDataUtil.getJson(this, "theme.json");
        Gson gson = new Gson();
        // 要转换成对象的类型
        Type type = new TypeToken<List<PrayThemeModel>>() {}.getType();
        // The whole file is parsed into one list and given to the adapter in a single call.
        List<PrayThemeModel> themeModels = gson.fromJson(json, type);
        adapter.setData(themeModels);

    }

    private void bindViews() {

        recyclerView = findViewById(R.id.recyclerView);
        adapter = new PrayThemeAdapter(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        // Grid cells are separated by a 10 dp gap.
        recyclerView.addItemDecoration(new RecycleGridDivider(DensityUtil.dp2px(10)));
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(adapter);
        adapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                Intent intent = new Intent();
                // The grid position is returned as the theme id, e.g. the third cell yields
                // themeId 2, and the caller receives it with result code 0.
                intent.putExtra("themeId", position);
                setResult(0, intent);
                PrayThemeActivity.this.finish();
            }
        });
    }
}
