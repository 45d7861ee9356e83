/*
 * Shows the current chart's planet data as a vertical list. Each SYNC_ASTROLABE event on EventBus
 * carries an AstrolabeModel whose planet info replaces the adapter's data.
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
import com.dormevik.astro.adapter.PlanetAdapter;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.EventBusMessage;
import com.yanzhenjie.recyclerview.widget.DefaultItemDecoration;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AstrolabePlanetFragment extends BaseFragment implements View.OnClickListener{

    private RecyclerView recyclerView;
    private PlanetAdapter adapter;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_astrolabe_planet, container, false);
        // Registered in onCreateView and unregistered in onDestroyView, the same as in
        // AstrolabeImageFragment.
        EventBus.getDefault().register(this);
        bindViews(view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view){
        recyclerView = view.findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // A divider in the trans colour gives spacing between rows.
        recyclerView.addItemDecoration(new DefaultItemDecoration(ContextCompat.getColor(getActivity(), R.color.trans), 4, 20));
        adapter = new PlanetAdapter(getActivity());
        recyclerView.setAdapter(adapter);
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

    /**
     * Delivered only while the view exists; each event replaces the whole list, and any other
     * message is ignored.
     */
    @Subscribe
    public void onReceive(EventBusMessage message) {
        switch (message) {
            case SYNC_ASTROLABE:
                AstrolabeModel astrolabe = (AstrolabeModel) message.getData();
                adapter.setData(astrolabe.getPlanetInfo());
                break;

        }
    }
}
