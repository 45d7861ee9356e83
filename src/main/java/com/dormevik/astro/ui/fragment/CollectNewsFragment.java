/*
 * Shows the news items the user has collected and opens one on tap. The collected list is
 * requested with a CollectModel whose type is 1. On success, mData is refilled in place and passed
 * to NewsAdapter. A tap opens NewsDetailActivity with the tapped NewsModel.
 */
package com.dormevik.astro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.R;
import com.dormevik.astro.adapter.NewsAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.CollectModel;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.ui.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectNewsFragment extends BaseFragment {


    private RecyclerView recyclerView;
    /**
     * The list object itself is never replaced, only cleared and refilled, so the adapter and the
     * click listener keep sharing it.
     */
    private List<NewsModel> mData = new ArrayList<>();
    private NewsAdapter newsAdapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_collect_news, container, false);
        bindViews(view);
        // Runs after bindViews because the callback uses newsAdapter.
        getCollect();
        return view;
    }

    private void getCollect() {
        CollectModel collectModel = new CollectModel();
        // The request body carries type 1, while the psychology list sets 2 on its own request.
        collectModel.setType(1);
        ApiManager.getInstance().getApiService().getNewsCollect(collectModel).enqueue(new BaseCallBack<List<NewsModel>>() {
            @Override
            protected void onSuccess(List<NewsModel> data) {
                // Replaces what an earlier load of this kept fragment put in. A null list on
                // success would throw here.
                mData.clear();
                mData.addAll(data);
                // Hands over the same mData instance each time.
                newsAdapter.setData(mData);
            }

            // Failures and a lost login are ignored, and the list keeps whatever it showed before.
            @Override
            protected void onFailed(String msg) {

            }

            @Override
            protected void onLoginLose() {

            }
        });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recyclerView);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // Dividers run between vertically stacked items, and their drawable comes from the trans
        // color resource.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.color.trans));
        recyclerView.addItemDecoration(itemDecoration);
        newsAdapter = new NewsAdapter(getActivity());
        recyclerView.setAdapter(newsAdapter);
        // Set after setAdapter, which is fine here because the adapter only reads the listener
        // when an item is tapped.
        newsAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Position indexes mData, the list given to the adapter.
                startActivity(new Intent(getActivity(), NewsDetailActivity.class)
                        .putExtra("data", mData.get(position)));
            }
        });
    }


}
