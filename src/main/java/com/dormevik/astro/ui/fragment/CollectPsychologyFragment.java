/*
 * Shows the psychology items the user has collected and opens one on tap. The collected list is
 * requested with a CollectModel whose type is 2. On success, mData is refilled in place and handed
 * to PsychologicalItemAdapter. A tap starts PsychologyDetailActivity with the tapped
 * PsychologicalModel passed as the "data" extra.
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
import com.dormevik.astro.adapter.PsychologicalItemAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.CollectModel;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.ui.PsychologyDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class CollectPsychologyFragment extends BaseFragment {

    private RecyclerView recyclerView;
    private PsychologicalItemAdapter adapter;
    /**
     * Only cleared and refilled, never reassigned, so the adapter and the click listener always
     * see one list.
     */
    private List<PsychologicalModel> mData = new ArrayList<>();


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the news layout, so the list is found under the same R.id.recyclerView id.
        View view = inflater.inflate(R.layout.fragment_collect_news, container, false);
        bindViews(view);
        // Runs after bindViews because the callback writes into the adapter created there.
        getCollect();
        return view;
    }


    private void getCollect() {
        CollectModel collectModel = new CollectModel();
        // Type 2 is set on the request body, while the news list uses 1.
        collectModel.setType(2);
        ApiManager.getInstance().getApiService().getPsychologicalCollect(collectModel).enqueue(new BaseCallBack<List<PsychologicalModel>>() {
            @Override
            protected void onSuccess(List<PsychologicalModel> data) {
                // Replaces what an earlier load of this kept fragment put in; a null list on
                // success would throw.
                mData.clear();
                mData.addAll(data);
                // Passes the same mData instance on every load.
                adapter.setData(mData);
            }

            // Failures and a lost login are ignored, and the list stays as it was.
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
        // Vertical dividers take their drawable from the trans color resource.
        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        itemDecoration.setDrawable(ContextCompat.getDrawable(getActivity(), R.color.trans));
        recyclerView.addItemDecoration(itemDecoration);
        adapter = new PsychologicalItemAdapter(getActivity());
        // Called before the adapter is attached to the list.
        adapter.setWhite(true);
        recyclerView.setAdapter(adapter);
        adapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Position indexes mData, which is the list handed to the adapter.
                startActivity(new Intent(getActivity(), PsychologyDetailActivity.class).putExtra("data", mData.get(position)));
            }
        });
    }


}
