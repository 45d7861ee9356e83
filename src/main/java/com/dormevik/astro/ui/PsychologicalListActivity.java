/*
 * Lists the tests of one category ten at a time. The category comes from the Intent, each request
 * sends the current page, and each reply is appended to one list that the adapter shows.
 * Pull-to-refresh resets the page and the list and loads again, while load-more asks for the next
 * page. The page moves on only after a full page arrives, and a short page turns load-more off
 * until the next refresh.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.PsychologicalItemAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PageRequest;
import com.dormevik.astro.model.PsychologicalModel;

import java.util.ArrayList;
import java.util.List;

/**
 * The tests of one category ("data": the category's PsychologicalModel), ten a page as
 * NewsActivity pages news; a row opens the test.
 */
public class PsychologicalListActivity extends BaseActivity {
    private PsychologicalModel typeModel;
    private PsychologicalItemAdapter adapter;
    private List<PsychologicalModel> mData = new ArrayList<>();
    /**
     * Zero-based index of the next page to fetch; it moves on in the success callback, not when
     * the request is sent.
     */
    private int page = 0;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_psychological_list);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        // Must be set before bindViews and getData, since both read the category's title and id; a
        // missing extra would make them throw.
        typeModel = (PsychologicalModel) getIntent().getSerializableExtra("data");
        bindViews();
        getData();
    }

    private void getData() {
        PageRequest request = new PageRequest();
        request.setPage(page);
        request.setPageSize(10);
        request.setTypeId(typeModel.getId());
        ApiManager.getInstance().getApiService().getPsychologicalList(request).enqueue(new BaseCallBack<List<PsychologicalModel>>() {
            @Override
            protected void onSuccess(List<PsychologicalModel> models) {
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // Appends rather than replaces, so refresh must clear mData first; the adapter
                // then gets the whole list built so far.
                mData.addAll(models);
                adapter.setData(mData);
                // A reply shorter than the page size counts as the last page: 10 rows move page
                // from 0 to 1, while 7 rows leave it at 0 and turn load-more off.
                if (models.size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    page++;
                }
            }

            @Override
            protected void onFailed(String message) {
                // On failure page stays the same, so the next load-more asks for that page again.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            protected void onLoginLose() {

            }
        });
    }

    private void bindViews() {
        kToolbar.setTitle(typeModel.getTitle());
        refreshLayout = findViewById(R.id.refreshLayout);
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PsychologicalItemAdapter(this);
        adapter.setWhite(true);
        recyclerView.setAdapter(adapter);
        adapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // mData is the list the adapter shows, in the same order, so the position indexes
                // it directly.
                startActivity(new Intent(PsychologicalListActivity.this, PsychologyDetailActivity.class).putExtra("data", mData.get(position)));
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                page = 0;
                // Cleared before the request so the new first page does not land after the old
                // rows; load-more is turned back on in case the last page had turned it off.
                mData.clear();
                refreshLayout.setEnableLoadMore(true);
                getData();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                getData();
            }
        });
    }
}
