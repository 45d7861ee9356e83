/*
 * Shows wishes in a pull-to-refresh list: either all wishes, fetched 10 per page, or the user's
 * own wishes, fetched in one request. getPrays picks the request from myMode and appends each
 * answer to prayModels before handing the whole list to the adapter. Because of that, every path
 * that starts over first resets page, clears the list and re-enables load-more. Those resets come
 * from the toolbar's mode switch, pull to refresh and a SYNC_PRAY event without data, while
 * load-more only calls getPrays again. The activity stays registered on the default EventBus from
 * onCreate until onDestroy.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.PraysAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.PageRequest;
import com.dormevik.astro.model.PrayModel;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PraysActivity extends BaseActivity {

    private SmartRefreshLayout refreshLayout;
    private RecyclerView recyclerView;

    private PraysAdapter praysAdapter;

    /**
     * Items from every page fetched so far in the current mode.
     */
    private List<PrayModel> prayModels = new ArrayList<>();

    /**
     * True shows the user's own wishes and false shows all wishes; it starts from the "mode" extra
     * and flips on the toolbar's right button.
     */
    private boolean myMode = false;

    /**
     * Next page to request in all-wishes mode; it advances only after a full page arrives.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prays);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        // Paired with the unregister in onDestroy; onReceive gets SYNC_PRAY events only while
        // registered.
        EventBus.getDefault().register(this);
        myMode = getIntent().getBooleanExtra("mode", false);
        bindViews();
        getPrays();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getPrays() {
        // Only the all-wishes request sends page and page size; the "my wishes" request is sent
        // without paging and its one answer is the whole list, so load-more stops there.
        if (myMode) {
            // The title names the current list and the right text names the other one, which the
            // right button switches to.
            kToolbar.setTitle("我的愿望");
            kToolbar.setRightText("所有愿望");

            ApiManager.getInstance().getApiService()
                    .getMyPrays()
                    .enqueue(new BaseCallBack<List<PrayModel>>() {
                        @Override
                        protected void onSuccess(List<PrayModel> data) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            // Appends to the shared list; callers that want a fresh list clear it
                            // before calling getPrays.
                            prayModels.addAll(data);
                            praysAdapter.setData(prayModels);
                            refreshLayout.setEnableLoadMore(false);

                        }

                        @Override
                        protected void onFailed(String msg) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            Toasty.error(PraysActivity.this, msg).show();
                        }

                        @Override
                        protected void onLoginLose() {
                            // A lost login in this mode sends the user to LoginActivity and closes
                            // the list.
                            startActivity(new Intent(PraysActivity.this, LoginActivity.class));
                            finish();
                        }
                    });
        } else {
            kToolbar.setTitle("所有愿望");
            kToolbar.setRightText("我的愿望");
            PageRequest pageRequest = new PageRequest();
            pageRequest.setPage(page);
            pageRequest.setPageSize(10);
            ApiManager.getInstance().getApiService()
                    .getPrays(pageRequest)
                    .enqueue(new BaseCallBack<List<PrayModel>>() {
                        @Override
                        protected void onSuccess(List<PrayModel> data) {
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            // The fetched page is appended after earlier ones, then the whole list
                            // is given to the adapter again.
                            prayModels.addAll(data);
                            praysAdapter.setData(prayModels);
                            // A page shorter than 10 is taken as the last: page 0 returning 10
                            // items moves page to 1, the next load-more asks for page 1, and if
                            // that returns 7 load-more is turned off and page stays 1.
                            if (data.size() < 10) {
                                refreshLayout.setEnableLoadMore(false);
                            } else {
                                page++;
                            }
                        }

                        @Override
                        protected void onFailed(String msg) {
                            // Both finish calls stop whichever indicator started the request; page
                            // is unchanged, so the next load-more asks for the same page again.
                            refreshLayout.finishLoadMore();
                            refreshLayout.finishRefresh();
                            Toasty.error(PraysActivity.this, msg).show();
                        }

                        @Override
                        protected void onLoginLose() {

                        }
                    });
        }

    }

    private void bindViews() {
        kToolbar.setOnRightClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching mode starts the other list from its first page.
                myMode = !myMode;
                page = 0;
                prayModels.clear();
                refreshLayout.setEnableLoadMore(true);
                getPrays();
            }
        });
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        praysAdapter = new PraysAdapter(this);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(this, R.color.trans), 4, 40));
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(praysAdapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Pull to refresh restarts from page 0 in the current mode and re-enables the
                // load-more that a short page may have turned off.
                page = 0;
                prayModels.clear();
                refreshLayout.setEnableLoadMore(true);
                getPrays();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                // Load-more reuses getPrays, which reads the current page counter.
                getPrays();
            }
        });
    }

    /**
     * Delivered on the main thread, so the handler may touch the list and the adapter directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceive(EventBusMessage message) {
        switch (message) {
            case SYNC_PRAY:
                // Data in the event replaces the list object and is handed to the adapter; with no
                // data the list is reloaded from the first page.
                if (message.getData() != null) {
                    prayModels = (List<PrayModel>) message.getData();
                    praysAdapter.setData(prayModels);
                } else {
                    page = 0;
                    prayModels.clear();
                    refreshLayout.setEnableLoadMore(true);
                    getPrays();
                }
                break;
        }
    }

}
