/*
 * Shows a fixed list of constellations in a three-column grid and returns the one the user taps.
 * The list text comes from constellation.json through GetJsonDataUtil and is parsed with Gson. A
 * tap posts CHOOSE_CONSTELLATION_DONE with the chosen model and the caller's direction, then
 * closes the host activity. The adapter and the click listener read the same constellationData
 * list, so a position always maps to the element shown.
 */
package com.dormevik.astro.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.ConstellationAdapter;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.GetJsonDataUtil;
import com.dormevik.astro.utils.RecycleGridDivider;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;

public class ChooseConstellationFragment extends BaseFragment implements View.OnClickListener {
    private ConstellationAdapter adapter;
    private RecyclerView constellationRecyclerView;
    private List<ConstellationModel> constellationData = new ArrayList<>();
    /**
     * Read from the "direction" argument and copied unchanged onto the posted message.
     */
    private int direction;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_choose_constellation, container, false);
        // Must run before initData, which calls methods on the adapter that bindViews creates.
        bindViews(view);
        // Falls back to 1 when the arguments carry no "direction" key.
        direction = getArguments().getInt("direction", 1);
        initData();
        return view;
    }


    private void initData() {
        String json = new GetJsonDataUtil().getJson(getActivity(), "constellation.json");
        Gson gson = new Gson();
        // The anonymous TypeToken subclass keeps the generic type List<ConstellationModel> at
        // runtime, so Gson builds ConstellationModel elements instead of generic maps.
        Type type = new TypeToken<List<ConstellationModel>>() {
        }.getType();
        // Replaces the initial empty list, and the click listener below indexes this same list.
        constellationData = gson.fromJson(json, type);
        adapter.setData(constellationData);
        adapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                // Posted with plain post, so it reaches only subscribers registered at this
                // moment, before the activity is finished.
                EventBus.getDefault().post(EventBusMessage.CHOOSE_CONSTELLATION_DONE.setDirection(direction).setData(constellationData.get(position)));
                Objects.requireNonNull(getActivity()).finish();
            }
        });

    }


    private void bindViews(View view) {

        constellationRecyclerView = view.findViewById(R.id.constellation_rv);
        adapter = new ConstellationAdapter(getActivity());
        // Three items per row, scrolling vertically.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 3);
        manager.setOrientation(RecyclerView.VERTICAL);
        constellationRecyclerView.setLayoutManager(manager);
        // The 10 dp gap is converted to pixels for the decoration.
        RecycleGridDivider itemDecoration = new RecycleGridDivider(DensityUtil.dp2px(10));
        constellationRecyclerView.addItemDecoration(itemDecoration);
        constellationRecyclerView.setAdapter(adapter);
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
