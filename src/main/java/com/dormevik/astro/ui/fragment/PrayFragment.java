/*
 * Shows a screen of lanterns and wishes. It inflates the layout, wires the clicks, gives the
 * lantern view a built lantern object, and fetches the home data from the API once the first
 * layout pass is done. The returned PrayModel list is passed one item at a time to the random
 * frame layout. A lantern click there comes back as a view tagged with a PrayModel and opens the
 * detail screen. The toolbar's right button, the blessing text and the pray button each open
 * another activity through onClick.
 */
package com.dormevik.astro.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.TextView;

import com.gyf.immersionbar.ImmersionBar;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.PrayHomeModel;
import com.dormevik.astro.model.PrayModel;
import com.dormevik.astro.ui.PrayDetailActivity;
import com.dormevik.astro.ui.PraysActivity;
import com.dormevik.astro.ui.PublishPrayActivity;
import com.dormevik.astro.widget.KToolbar;
import com.dormevik.astro.widget.lantern.LanternObject;
import com.dormevik.astro.widget.lantern.LanternPrayView;
import com.dormevik.astro.widget.lantern.RandomFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class PrayFragment extends BaseFragment implements View.OnClickListener {
    private RandomFrameLayout randomFrameLayout;
    private LanternPrayView lanternPrayView;
    private TextView tipsTextView;
    private TextView blessingTextView;
    private TextView countTextView;
    /**
     * Starts as an empty list so it is not null before the request returns; onSuccess replaces it
     * with the server's list rather than appending to it.
     */
    private List<PrayModel> prayData = new ArrayList<>();
    private Button prayButton;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_main_pary, container, false);

        ImmersionBar.with(this).transparentStatusBar().init();
        bindViews(view);

        return view;
    }


    /**
     * Queues the home request asynchronously. Only onSuccess touches the views: it sets the count
     * sentence and the tip text, then passes each returned PrayModel to randomFrameLayout in list
     * order. The failure and lost-login callbacks leave the screen unchanged.
     */
    private void getPrayHome() {
        ApiManager.getInstance()
                .getApiService()
                .getPrayHome()
                .enqueue(new BaseCallBack<PrayHomeModel>() {
                    @Override
                    protected void onSuccess(PrayHomeModel model) {
                        countTextView.setText("大家共放飞了" + model.getCount() + "个心愿");

                        tipsTextView.setText(model.getBlessingText());
                        prayData = model.getPrays();

                        //设置孔明灯数据
                        for (int i = 0; i < prayData.size(); i++) {
                            randomFrameLayout.updateView(prayData.get(i));
                        }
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
        KToolbar toolbar = view.findViewById(R.id.kToolbar);
        toolbar.setOnRightClickListener(this);
        tipsTextView = view.findViewById(R.id.tips_tv);
        countTextView = view.findViewById(R.id.count_tv);
        blessingTextView = view.findViewById(R.id.blessing_tv);
        blessingTextView.setOnClickListener(this);

        prayButton = view.findViewById(R.id.pray_bt);
        prayButton.setOnClickListener(this);

        // Builds one lantern from the drawable with fixed speed, a 50 by 50 size and wind
        // settings, then hands it to lanternPrayView.
        LanternObject lantern = new LanternObject.Builder(getResources().getDrawable(R.mipmap.icon_lantern_one))
                .setSpeed(3, true)
                .setSize(50, 50, true)
                .setWind(5, true, true)
                .build();
        lanternPrayView = view.findViewById(R.id.lantern_view);
        lanternPrayView.addFallObject(lantern, 30);

        randomFrameLayout = view.findViewById(R.id.fl_random);
        //ViewTreeObserver有一些特有的方法，会在View树的布局发生改变或View树中的View的焦点发生改变时得到通知
        randomFrameLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removes itself first so the request runs only on the first layout pass. Left
                // registered, every later relayout would fetch again and call updateView again for
                // every prayer. Waiting for layout also means the frame has been measured before
                // updateView is called.
                randomFrameLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                getPrayHome();
            }
        });

        randomFrameLayout.setOnLanternClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Relies on each lantern view's tag holding a PrayModel. putExtra then requires
                // that model to be Serializable or Parcelable.
                PrayModel prayModel = (PrayModel) v.getTag();

                startActivity(new Intent(getActivity(), PrayDetailActivity.class)
                        .putExtra("data", prayModel));

            }
        });
    }

    /**
     * A fragment shown again after hide does not pass through onCreateView, so the transparent
     * status bar is applied again here each time it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            ImmersionBar.with(this).transparentStatusBar().init();
        }
    }

    @Override
    public void onClick(View view) {
        // Dispatches by view id. The toolbar's right text opens the prayer list with mode true,
        // the blessing text opens it with mode false, and the pray button opens the publish
        // screen. Any other id does nothing.
        switch (view.getId()) {
            case R.id.ktoolbar_right_tv:
                startActivity(new Intent(getActivity(), PraysActivity.class).putExtra("mode", true));
                break;
            case R.id.blessing_tv:
                startActivity(new Intent(getActivity(), PraysActivity.class).putExtra("mode", false));
                break;
            case R.id.pray_bt:
                startActivity(new Intent(getActivity(), PublishPrayActivity.class));
                break;
        }
    }
}
