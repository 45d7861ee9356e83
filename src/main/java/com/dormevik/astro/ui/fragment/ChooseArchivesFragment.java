/*
 * Lists the user's saved archives fetched from the API. When one is tapped, it posts that archive
 * as a sticky CHOOSE_ARCHIVES_DONE event tagged with the direction argument and finishes the host
 * activity. bindViews runs before loadArchives, so the adapter exists when the response arrives.
 * One list, archivesData, backs both the adapter and the click lookup.
 */
package com.dormevik.astro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ArchivesAdapter;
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

public class ChooseArchivesFragment extends BaseFragment implements View.OnClickListener{

    private ArchivesAdapter archivesAdapter;
    private SwipeRecyclerView recyclerView;
    /**
     * Read from the "direction" argument, default 1, and attached unchanged to the posted event.
     */
    private int direction;
    private List<ArchivesModel> archivesData = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_archives, container, false);
        // getArguments() must not be null here, so whoever creates this fragment has to supply
        // arguments.
        direction = getArguments().getInt("direction", 1);
        bindViews(view);
        loadArchives();

        return view;
    }

    private void loadArchives() {
        ApiManager.getInstance().getApiService().getArchives().enqueue(new BaseCallBack<List<ArchivesModel>>() {
            @Override
            protected void onSuccess(List<ArchivesModel> archives) {
                // A null or empty result keeps the current list, which starts empty; the failure
                // and lost-login callbacks do nothing, so the list simply stays as it was.
                if (archives != null && archives.size() > 0) {
                    // The click handler indexes this same list, so a tapped position matches the
                    // row shown.
                    archivesData = archives;
                    archivesAdapter.setData(archivesData);
                }
            }

            @Override
            protected void onFailed(String message) {
            }

            @Override
            protected void onLoginLose() {
            }
        });
    }

    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.trans), 4, 40));
        archivesAdapter = new ArchivesAdapter(getActivity());
        recyclerView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                // postSticky also keeps the event stored in EventBus after this activity finishes,
                // so a sticky subscriber registered later can still get it; the direction and
                // chosen archive are attached through the constant's setters.
                EventBus.getDefault().postSticky(EventBusMessage.CHOOSE_ARCHIVES_DONE.setDirection(direction).setData(archivesData.get(position)));
                // requireNonNull throws if the fragment is no longer attached to an activity.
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
        switch (v.getId()){

        }
    }
}
