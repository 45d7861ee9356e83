/*
 * Shows the aspect entries of an astrolabe as a vertical list that EventBus messages refresh.
 * onCreateView inflates the layout, subscribes the fragment and calls bindViews, which builds the
 * RecyclerView and its AspectsAdapter. After that, each SYNC_ASTROLABE message hands the model's
 * aspect info to that adapter. onReceive uses the adapter field, so it depends on bindViews having
 * run for the current view.
 */
package com.dormevik.astro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.R;
import com.dormevik.astro.adapter.AspectsAdapter;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.EventBusMessage;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AstrolabeAspectsFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;

    private AspectsAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_astrolabe_aspects, container, false);
        // Registered with the view and unregistered in onDestroyView, so a rebuilt view registers
        // once again.
        EventBus.getDefault().register(this);
        bindViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates a new adapter for each inflated view, so the adapter field always matches the view
     * most recently built in onCreateView.
     */
    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new DefaultItemDecoration(
                ContextCompat.getColor(getActivity(), R.color.trans), 4, 20));

        adapter = new AspectsAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }

    public AstrolabeAspectsFragment() {
        // Required empty public constructor
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * Only SYNC_ASTROLABE is handled; every other constant falls to default and is ignored. The
     * payload is cast to AstrolabeModel, so a message carrying any other data type throws
     * ClassCastException here.
     */
    @Subscribe
    public void onReceive(EventBusMessage msg) {
        switch (msg) {
            case SYNC_ASTROLABE: {
                AstrolabeModel model = (AstrolabeModel)msg.getData();
                adapter.setData(model.getAspectInfo());
            }
            break;
            default:
                break;
        }
    }

}
