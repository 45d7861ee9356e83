/*
 * Shows the user's prayer list in a vertical RecyclerView, loaded once when the screen is created.
 * bindViews has to run before getMyBlessing, because the success callback fills praysAdapter. If
 * the login is lost, the login screen opens and this screen closes.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.PraysAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.PrayModel;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * 个人中心 祈福列表
 */
public class MyBlessingActivity extends BaseActivity {
    private PraysAdapter praysAdapter;
    private RecyclerView recyclerView;
    /**
     * Each successful response is appended here. Because the list is loaded only once per
     * activity, it holds a single response.
     */
    private List<PrayModel> prayModels = new ArrayList<>();

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_blessing);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        bindViews();
        getMyBlessing();
    }

    private void getMyBlessing() {
        ApiManager.getInstance().getApiService().getMyBlessing().enqueue(new BaseCallBack<List<PrayModel>>() {
            @Override
            protected void onSuccess( List<PrayModel> models ) {
                prayModels.addAll(models);
                // The adapter gets the same list object that was just extended.
                praysAdapter.setData(prayModels);
            }

            @Override
            protected void onLoginLose() {
                startActivity(new Intent(MyBlessingActivity.this, LoginActivity.class));
                // finish closes this screen so it is not left behind the login screen.
                finish();
            }

            @Override
            protected void onFailed( String message ) {

            }
        });
    }

    private void bindViews() {
        recyclerView = findViewById(R.id.recycler_view);
        praysAdapter = new PraysAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        // Items are separated by a transparent divider, so only the spacing shows.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.trans), 4, 40));
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(praysAdapter);
    }
}
