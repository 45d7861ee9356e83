/*
 * Lists the house data of the current chart in a vertical RecyclerView. SYNC_ASTROLABE messages
 * from EventBus fill the list by handing the model's house info to the adapter, so the view stays
 * empty until such a message arrives.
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
import com.dormevik.astro.adapter.HouseAdapter;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.EventBusMessage;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AstrolabeHouseFragment extends BaseFragment implements View.OnClickListener {

    private RecyclerView recyclerView;
    private HouseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_astrolabe_house, container, false);
        // Registered while the view is created and unregistered in onDestroyView, so events
        // only arrive while the view exists.
        EventBus.getDefault().register(this);
        bindViews(view);
        return view;
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the register call in onCreateView, so a recreated view can register again.
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view) {
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // Rows are separated by a divider in the trans colour.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.trans), 4, 20));
        adapter = new HouseAdapter(getActivity());
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }


    @Subscribe
    public void onReceive(EventBusMessage msg) {
        // Only SYNC_ASTROLABE is handled. Each one replaces the list with the new model's house
        // info, and other messages are ignored.
        switch (msg) {
            case SYNC_ASTROLABE:
                AstrolabeModel data = (AstrolabeModel) msg.getData();
                adapter.setData(data.getHouseInfo());
                break;
        }
    }


}
