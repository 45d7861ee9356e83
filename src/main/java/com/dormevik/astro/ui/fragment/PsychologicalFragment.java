/*
 * Builds a home page for psychological content inside one outer scroll: an ad banner, a 3-column
 * grid of top items, a 4-column grid of types and a vertical list of new items. onCreateView first
 * configures the views and adapters, then queues the home request. Its success callback stores the
 * returned lists in fields and hands those same lists to the adapters. The item click listeners
 * read the fields by position, so each field and its adapter's data must stay the same list.
 * Banner content comes from AdService rather than from the request, and banner clicks are routed
 * back to AdService.
 */
package com.dormevik.astro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.PsychologicalItemAdapter;
import com.dormevik.astro.adapter.PsychologicalTopAdapter;
import com.dormevik.astro.adapter.PsychologicalTypeAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.AdModel;
import com.dormevik.astro.model.PsychologicalHomeModel;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.service.AdService;
import com.dormevik.astro.ui.PsychologicalListActivity;
import com.dormevik.astro.ui.PsychologyDetailActivity;
import com.dormevik.astro.utils.DensityUtil;
import com.dormevik.astro.utils.RecycleGridDivider;

import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class PsychologicalFragment extends BaseFragment implements View.OnClickListener {
    private RecyclerView topRecyclerView;
    private RecyclerView typeRecyclerView;
    private RecyclerView listRecyclerView;

    private PsychologicalTopAdapter topAdapter;
    private PsychologicalTypeAdapter typeAdapter;
    private PsychologicalItemAdapter itemAdapter;
    private BGABanner bgaBanner;
    /**
     * These lists are assigned in onSuccess and read by the click listeners; they stay null until
     * the first successful response.
     */
    private List<PsychologicalModel> types;
    private List<PsychologicalModel> tops;
    private List<PsychologicalModel> news;
    private List<PsychologicalModel> hots;
    private List<PsychologicalModel> recommends;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Status bar colour and fitsSystemWindows are applied before inflating. onHiddenChanged
        // repeats this because a fragment shown again after hide does not recreate its view.
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();

        View view = inflater.inflate(R.layout.fragment_main_psychological, container, false);

        bindViews(view);
        // Runs after bindViews because the response callback calls setData on the three adapters
        // that bindViews creates.
        getData();

        return view;
    }

    /**
     * Queues the home request asynchronously. Only onSuccess changes anything; the failure and
     * lost-login callbacks leave the adapters with whatever they already hold.
     */
    private void getData() {
        ApiManager.getInstance()
                .getApiService()
                .getPsychologicalHome()
                .enqueue(new BaseCallBack<PsychologicalHomeModel>() {
                    @Override
                    protected void onSuccess(PsychologicalHomeModel model) {
                        // The fields are assigned before setData so the click listeners index the
                        // same list objects the adapters display.
                        news = model.getNews();
                        tops = model.getTops();
                        types = model.getTypes();
                        itemAdapter.setData(news);
                         topAdapter.setData(tops);
                         typeAdapter.setData(types);
                    }

                    @Override
                    protected void onFailed(String msg) {

                    }

                    @Override
                    protected void onLoginLose() {

                    }
                });
    }

    private void bindViews(View view) {
        topRecyclerView = view.findViewById(R.id.top_rv);
        typeRecyclerView = view.findViewById(R.id.type_rv);
        listRecyclerView = view.findViewById(R.id.all_rv);

        topAdapter = new PsychologicalTopAdapter(getActivity());
        typeAdapter = new PsychologicalTypeAdapter(getActivity());

        // The top items use a vertical grid of 3 columns, with gaps of 10 dp converted to pixels
        // for the current screen density.
        GridLayoutManager topLayoutManager = new GridLayoutManager(getActivity(), 3) {
            @Override
            public boolean canScrollVertically() {
                return false;//解决Scrollview嵌套RecyclerView高度的问题
            }
        };
        topLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        topRecyclerView.addItemDecoration(new RecycleGridDivider(DensityUtil.dp2px(10)));
        topRecyclerView.setLayoutManager(topLayoutManager);
        // Nested scrolling is turned off so drag and fling gestures go to the outer scrolling
        // container instead of this grid; the other two lists do the same.
        topRecyclerView.setNestedScrollingEnabled(false);
        topRecyclerView.setAdapter(topAdapter);

        // The types use the same setup, but with 4 columns.
        GridLayoutManager typeLayoutManager = new GridLayoutManager(getActivity(), 4) {
            @Override
            public boolean canScrollVertically() {
                return false;//解决Scrollview嵌套RecyclerView高度的问题
            }
        };
        typeLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        typeRecyclerView.setNestedScrollingEnabled(false);
        typeRecyclerView.setLayoutManager(typeLayoutManager);
        typeRecyclerView.addItemDecoration(new RecycleGridDivider(DensityUtil.dp2px(10)));
        typeRecyclerView.setAdapter(typeAdapter);


        itemAdapter = new PsychologicalItemAdapter(getActivity());
        LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext()) {
            @Override
            public boolean canScrollVertically() {
                return false;//解决Scrollview嵌套RecyclerView高度的问题
            }
        };
        listLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        listRecyclerView.setNestedScrollingEnabled(false);
        listRecyclerView.setLayoutManager(listLayoutManager);
        listRecyclerView.setAdapter(itemAdapter);

        // The position comes from topAdapter and indexes tops. This relies on the adapter showing
        // exactly that list, in the same order.
        topAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                startActivity(new Intent(getActivity(), PsychologyDetailActivity.class).putExtra("data", tops.get(position)));
            }
        });

        // A type click opens the list screen for the tapped type, not a detail page.
        typeAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                startActivity(new Intent(getActivity(), PsychologicalListActivity.class).putExtra("data", types.get(position)));
            }
        });

        // A list click opens the detail screen for the item at that position in news.
        itemAdapter.setItemOnClickListener(new ItemOnClickListener() {
            @Override
            public void onItemClickListener(int position) {
                startActivity(new Intent(getActivity(), PsychologyDetailActivity.class).putExtra("data", news.get(position)));
            }
        });

        bgaBanner = view.findViewById(R.id.banner_home);
        bgaBanner.setAdapter(new BGABanner.Adapter<LinearLayout, AdModel>() {
            @Override
            public void fillBannerItem(BGABanner banner, LinearLayout linearLayout, AdModel model, int position) {
                ImageView imageView = linearLayout.findViewById(R.id.item_banner_iv);
                // CenterCrop runs before the rounded-corner transformation. The 10 dp corners,
                // with margin 0 and on all four sides, are therefore cut from the cropped bitmap
                // that fills the ImageView.
                MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(),
                        new RoundedCornersTransformation(DensityUtil.dp2px(10), 0,
                                RoundedCornersTransformation.CornerType.ALL));
                Glide.with(getActivity()).load(model.getPic()).apply(RequestOptions.bitmapTransform(multiTransformation)).into(imageView);
            }
        });

        // A banner click passes the tapped AdModel to AdService.jump, which decides where to go.
        bgaBanner.setDelegate(new BGABanner.Delegate<View, AdModel>() {
            @Override
            public void onBannerItemClick(BGABanner banner, View view, AdModel model, int position) {
                AdService.jump(getActivity(), model);
            }
        });

        // setData inflates R.layout.item_banner for each ad returned by AdService.getAds(2). That
        // is why fillBannerItem looks up item_banner_iv, and why the adapter's LinearLayout type
        // must match the root of that layout.
        bgaBanner.setData(R.layout.item_banner, AdService.getAds(2), null);
    }

    /**
     * Reapplies the coloured status bar whenever the fragment is shown again after being hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        }
    }
}
