/*
 * Shows a paged news list of 10 items per request, with pull-to-refresh and load-more. The field
 * page holds the next page index to ask for. The refresh listener, the load-more listener and the
 * response callback all share it. A full page moves page forward, and a short page turns load-more
 * off. Tapping a row opens NewsDetailActivity with that NewsModel as the "data" extra.
 */
package com.dormevik.astro.ui;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gyf.immersionbar.ImmersionBar;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.NewsAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.model.PageRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * 精选新闻
 */
public class NewsActivity extends BaseActivity {
    private RecyclerView recyclerView;
    private NewsAdapter newsAdapter;
    private List<NewsModel> mData = new ArrayList<>();
    /**
     * Next page index sent to the server. It starts at 0 and advances only after a full page
     * arrives. Responses of 10, 10 and 4 items use pages 0, 1 and 2, and page then stays at 2.
     */
    private int page = 0;
    private SmartRefreshLayout refreshLayout;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        setContentView(R.layout.activity_news);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        bindViews();
        getNews();
    }

    private void getNews() {
        PageRequest request = new PageRequest();
        request.setPage(page);
        request.setPageSize(10);
        ApiManager.getInstance().getApiService().getNews(request).enqueue(new BaseCallBack<List<NewsModel>>() {
            @Override
            protected void onSuccess( List<NewsModel> models ) {
                // Both indicators are stopped because the same request serves refresh and
                // load-more, and the callback does not know which gesture started it.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
                // The first page replaces the rows shown; until it is back they stay, so a tap
                // on one still finds its item.
                if (page == 0) {
                    mData.clear();
                }
                mData.addAll(models);
                newsAdapter.setData(mData);
                // Fewer than 10 items marks the last page. A final page of exactly 10 still
                // advances page, so one more load-more request runs and returns fewer (possibly
                // 0), and that turns load-more off.
                if (models.size() < 10) {
                    refreshLayout.setEnableLoadMore(false);
                } else {
                    page++;
                }
            }

            @Override
            protected void onFailed( String message ) {
                // page is left unchanged on failure, so the next load-more asks for the same page
                // again.
                refreshLayout.finishLoadMore();
                refreshLayout.finishRefresh();
            }

            @Override
            protected void onLoginLose() {

            }
        });
    }

    private void bindViews() {
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // The divider's drawable comes from a colour resource.
        decoration.setDrawable(ContextCompat.getDrawable(this, R.color.text_primary));
        recyclerView.addItemDecoration(decoration);
        newsAdapter = new NewsAdapter(this);
        recyclerView.setAdapter(newsAdapter);
        newsAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener( int position ) {
                // position indexes mData, the same list handed to the adapter. The NewsModel
                // travels as a Serializable extra, which NewsDetailActivity reads back.
                startActivity(new Intent(NewsActivity.this, NewsDetailActivity.class)
                        .putExtra("data", mData.get(position)));
            }
        });
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh( @NonNull RefreshLayout refreshLayout ) {
                // The index is reset before the request, so the first page replaces the old data
                // instead of being appended after it.
                page = 0;
                // Turns load-more back on, because a short page may have switched it off.
                refreshLayout.setEnableLoadMore(true);
                getNews();
            }
        });
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore( @NonNull RefreshLayout refreshLayout ) {
                // Asks for the current value of page, which the last full response already
                // advanced.
                getNews();
            }
        });
    }
}
