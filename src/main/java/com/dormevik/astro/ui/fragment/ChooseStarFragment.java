/*
 * Loads the user's star archives from the API and lists them, returning the one the user taps. The
 * request runs asynchronously through ApiManager's service, and the adapter gets data only on a
 * non-empty success. A tap posts a sticky CHOOSE_STAR_DONE carrying the chosen archive and the
 * caller's direction, then closes the host activity. The listener indexes archivesData, the same
 * list the adapter was given.
 */
package com.dormevik.astro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ArchivesStarAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.EventBusMessage;
import com.yanzhenjie.recyclerview.OnItemClickListener;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ChooseStarFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRecyclerView recyclerView;
    private List<ArchivesModel> archivesData = new ArrayList<>();
    private ArchivesStarAdapter archivesAdapter;
    private int direction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_archives, container, false);
        // Falls back to 1 when no "direction" argument is present.
        direction = getArguments().getInt("direction", 1);
        bindViews(view);
        // Comes after bindViews because the callback writes into archivesAdapter.
        loadArchives();
        return view;
    }

    private void loadArchives() {
        ApiManager.getInstance().getApiService().getStarArchives().enqueue(new BaseCallBack<List<ArchivesModel>>() {
            @Override
            protected void onSuccess(List<ArchivesModel> data) {
                // On a null or empty result, archivesData stays the initial empty list and the
                // adapter is left as it was.
                if (data != null && data.size() > 0) {
                    // Swaps in the new list reference so the click listener and the adapter share
                    // it.
                    archivesData = data;
                    archivesAdapter.setData(archivesData);
                }
            }

            // Failures and a lost login are ignored, and the list keeps its current contents.
            @Override
            protected void onFailed(String msg) {

            }

            @Override
            protected void onLoginLose() {

            }
        });
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Adds a divider drawn in the trans color resource.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.trans), 4, 40));
        archivesAdapter = new ArchivesStarAdapter(getActivity());

        // Registered before setAdapter, so the listener is already in place when the adapter is
        // attached.
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // Sticky posting keeps the event in EventBus, so a subscriber that registers after
                // this fragment's activity finishes still receives it.
                EventBus.getDefault().postSticky(EventBusMessage.CHOOSE_STAR_DONE.setDirection(direction).setData(archivesData.get(position)));
                Objects.requireNonNull(getActivity()).finish();
            }
        });
        recyclerView.setAdapter(archivesAdapter);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


}
