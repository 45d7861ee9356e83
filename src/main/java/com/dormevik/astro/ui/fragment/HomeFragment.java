/*
 * Builds the home tab: an ad banner, navigation entries, a news list that does not scroll, and a
 * daily fortune panel with a ring score, lucky colour and number, a tip and three rating bars.
 * onCreateView binds the views, draws the ring at a placeholder target of 100, then getHomeData
 * fetches news and the day's fortune asynchronously and fills them in. The fragment is on the
 * default EventBus from onCreateView to onDestroyView; selection events from other screens relabel
 * the sign and call getConstellationFate, and a login event fetches the home data again. Both
 * setData overloads share mRingData and clear it first, so the ring is redrawn from exactly one
 * Ring each time.
 */
package com.dormevik.astro.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.bgabanner.BGABanner;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.ldoublem.ringPregressLibrary.Ring;
import com.ldoublem.ringPregressLibrary.RingProgress;
import com.willy.ratingbar.ScaleRatingBar;
import com.dormevik.astro.R;
import com.dormevik.astro.adapter.HomeNewsAdapter;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.AdModel;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.ConstellationFateModel;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.HomeModel;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.service.AdService;
import com.dormevik.astro.service.AuditingService;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.service.VoiceService;
import com.dormevik.astro.ui.ChooseActivity;
import com.dormevik.astro.ui.ConstellationDetailActivity;
import com.dormevik.astro.ui.ConstellationFateActivity;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.NewsActivity;
import com.dormevik.astro.ui.NewsDetailActivity;
import com.dormevik.astro.ui.TarotDayActivity;
import com.dormevik.astro.ui.voice.VoiceAgentActivity;
import com.dormevik.astro.ui.voice.VoiceResultActivity;
import com.dormevik.astro.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment implements View.OnClickListener {


        int maxTime = 60;
        /**
         * List handed to scoreRingProgress; both setData overloads clear it and add one Ring, so
         * after either call it holds exactly that ring.
         */
        List<Ring> mRingData = new ArrayList<>();

        private BGABanner bgaBanner;
        private RecyclerView recyclerView;
        private HomeNewsAdapter adapter;

        private TextView constellationTextView;

        private TextView scoreTextView;
        private TextView luckColorTextView;
        private TextView luckNumberTextView;
        private TextView tipsTextView;
        private ScaleRatingBar loveScaleRatingBar;
        private ScaleRatingBar moneyScaleRatingBar;
        private ScaleRatingBar workScaleRatingBar;
        private LinearLayout fateView;
        private LinearLayout switchView;
        private RingProgress scoreRingProgress;

        /**
         * Starts empty and is replaced by the server list on success; the news click listener
         * checks positions against it, so taps made before data arrives open nothing.
         */
        private List<NewsModel> newsData = new ArrayList<>();


        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
                // greenrobot EventBus throws if the same subscriber registers twice, so the
                // matching unregister in onDestroyView must run before this view is created again.
                EventBus.getDefault().register(this);
                // The same status bar settings are applied again in onHiddenChanged whenever the
                // tab is shown.
                ImmersionBar.with(this)
                        .statusBarColor(R.color.colorPrimaryDark)
                        .fitsSystemWindows(true)
                        .init();
                View view = inflater.inflate(R.layout.fragment_main_home, container, false);

                // Must come before setData and getHomeData, which use scoreRingProgress and
                // adapter, both assigned inside bindViews.
                bindViews(view);

                // Draws the ring at target 100 with no texts, using the same two colours as the
                // fortune overload, until a real score arrives.
                setData(100, "", "", Color.parseColor("#4800FF"), Color.parseColor("#9000FF"));

                getHomeData();

                return view;
        }

        /**
         * Enqueues the home request without blocking; BaseCallBack sends the outcome to one of
         * three hooks, each of which touches this fragment's views or starts an activity.
         */
        private void getHomeData() {
                ApiManager.getInstance().getApiService().getHome().enqueue(new BaseCallBack<HomeModel>() {
                        @Override
                        protected void onSuccess(HomeModel data) {
                                // A null or empty news list leaves newsData and the adapter
                                // untouched; a non-empty one replaces the newsData reference and
                                // is handed to the adapter, so item positions index into the same
                                // list the click listener reads.
                                if (data.getNews() != null && data.getNews().size() > 0) {
                                        newsData = data.getNews();
                                        adapter.addData(newsData);
                                }

                                // With no constellationDay in the response, the ring keeps the
                                // placeholder target of 100 and the labels keep their layout text.
                                if (data.getConstellationDay() != null) {
                                        setData(data.getConstellationDay());
                                }
                        }

                        // Failures are not shown; the panel and list keep whatever they last
                        // displayed.
                        @Override
                        protected void onFailed(String error) {

                        }

                        // After a successful login, the USER_LOGIN_SUCCESS event handled in
                        // onReceive calls getHomeData again.
                        @Override
                        protected void onLoginLose() {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                });
        }


        @Override
        public void onDestroyView() {
                super.onDestroyView();
                EventBus.getDefault().unregister(this);
        }

        /**
         * Looks up every view, attaches this fragment as the click listener for the six navigation
         * views, sets up the banner and news list, and sets the sign label from the logged-in
         * user.
         */
        private void bindViews(View view) {
                fateView = view.findViewById(R.id.home_fae_view);
                fateView.setOnClickListener(this);
                switchView = view.findViewById(R.id.switch_iv_view);
                switchView.setOnClickListener(this);
                scoreRingProgress = view.findViewById(R.id.ring_rp);
                scoreRingProgress.setDrawBg(true);
                view.findViewById(R.id.home_constellation_tv).setOnClickListener(this);
                view.findViewById(R.id.home_matching_tv).setOnClickListener(this);
                view.findViewById(R.id.home_tarot_tv).setOnClickListener(this);
                view.findViewById(R.id.home_news_tv).setOnClickListener(this);

                // In the auditing channel the tarot entry is removed from the layout; onClick
                // checks the same flag again before opening the fate screen.
                if(AuditingService.getAuditingChannel()){
                        view.findViewById(R.id.home_tarot_tv).setVisibility(View.GONE);
                }

                constellationTextView = view.findViewById(R.id.constellation_tv);

                scoreTextView = view.findViewById(R.id.score_tv);
                luckColorTextView = view.findViewById(R.id.luck_color_tv);
                luckNumberTextView = view.findViewById(R.id.luck_number_tv);
                tipsTextView = view.findViewById(R.id.tip_tv);
                loveScaleRatingBar = view.findViewById(R.id.love_sr);
                moneyScaleRatingBar = view.findViewById(R.id.money_sr);
                workScaleRatingBar = view.findViewById(R.id.work_sr);

                bgaBanner = view.findViewById(R.id.banner_home);
                bgaBanner.setAdapter(new BGABanner.Adapter<LinearLayout, AdModel>() {
                        @Override
                        public void fillBannerItem(BGABanner banner, LinearLayout itemView, AdModel model, int position) {
                                ImageView itemImageView = itemView.findViewById(R.id.item_banner_iv);

                                // Centre-crops each banner image, then rounds all four corners
                                // with a 10dp radius and no margin.
                                MultiTransformation multi = new MultiTransformation(new CenterCrop(),
                                        new RoundedCornersTransformation(DensityUtil.dp2px(10), 0, RoundedCornersTransformation.CornerType.ALL));

                                Glide.with(getActivity()).load(model.getPic()).apply(RequestOptions.bitmapTransform(multi)).into(itemImageView);
                        }
                });

                // Uses item_banner as each page's layout, fills it with AdService.getAds(1), and
                // passes null as the third argument.
                bgaBanner.setData(R.layout.item_banner, AdService.getAds(1), null);

                bgaBanner.setDelegate(new BGABanner.Delegate<View, AdModel>() {
                        @Override
                        public void onBannerItemClick(BGABanner banner, View itemView, AdModel model, int position) {
                                // Banner taps go to AdService.jump with the tapped AdModel.
                                AdService.jump(getActivity(), model);
                        }
                });

                recyclerView = view.findViewById(R.id.news_rv);
                adapter = new HomeNewsAdapter(getActivity());

                // Vertical scrolling is turned off in this layout manager, so the news rows never
                // scroll inside the RecyclerView itself.
                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext()) {
                        @Override
                        public boolean canScrollVertically() {
                                return false;
                        }
                };

                layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                recyclerView.setLayoutManager(layoutManager);
                recyclerView.setAdapter(adapter);
                adapter.setItemOnClickListener(new ItemOnClickListener() {
                        @Override
                        public void onItemClickListener(int position) {
                                // Positions at or beyond newsData's size are ignored, so a tap
                                // before data arrives or on a stale row opens nothing.
                                if (position < newsData.size()) {
                                        // The NewsModel at the tapped position is passed to
                                        // NewsDetailActivity as the "data" extra.
                                        startActivity(new Intent(getActivity(), NewsDetailActivity.class).putExtra("data", newsData.get(position)));
                                }
                        }
                });

                // When no user is logged in the label keeps its layout text, which is also what
                // the fate entry later passes on.
                if(UserService.getInstance().isLogin()){
                        constellationTextView.setText(UserService.getInstance().getUser().getConstellation());
                }
        }


        @Override
        public void onHiddenChanged(boolean hidden) {
                super.onHiddenChanged(hidden);
                if (!hidden) {
                        ImmersionBar.with(this)
                                .statusBarColor(R.color.colorPrimaryDark)
                                .fitsSystemWindows(true)
                                .init();
                }
        }


        @Override
        public void onClick(View view) {
                switch (view.getId()) {
                        case R.id.switch_iv_view:
                                startActivity(new Intent(getActivity(), ChooseActivity.class));
                                break;
                        case R.id.home_matching_tv:
                                // The matching entry needs a login; VoiceService then reports
                                // whether a voice record exists, and true opens
                                // VoiceResultActivity with the stored model, false opens
                                // VoiceAgentActivity.
                                if (UserService.getInstance().isLogin()) {
                                        VoiceService.getVoiceInfo(new VoiceService.OnVoiceListener() {
                                                @Override
                                                public void onExistVoice(boolean status) {
                                                        if (status) {
                                                                startActivity(new Intent(getActivity(), VoiceResultActivity.class).putExtra("data", VoiceService.getVoiceModel().getVoiceModel()));
                                                        } else {
                                                                startActivity(new Intent(getActivity(), VoiceAgentActivity.class));
                                                        }
                                                }
                                        });
                                } else {
                                        startActivity(new Intent(getActivity(), LoginActivity.class));
                                }

                                break;
                        case R.id.home_constellation_tv:
                                startActivity(new Intent(getActivity(), ConstellationDetailActivity.class));
                                break;
                        case R.id.home_tarot_tv:
                                startActivity(new Intent(getActivity(), TarotDayActivity.class));
                                break;

                        case R.id.home_news_tv:
                                startActivity(new Intent(getActivity(), NewsActivity.class));
                                break;
                        // Ignored in the auditing channel; otherwise the sign currently shown in
                        // the label is passed as the "data" extra.
                        case R.id.home_fae_view:
                                if(!AuditingService.getAuditingChannel()){
                                        startActivity(new Intent(getActivity(), ConstellationFateActivity.class).putExtra("data", constellationTextView.getText()));
                                }
                                break;
                }
        }

        @Override
        public void onDestroy() {
                super.onDestroy();
        }

        /**
         * The summary star value drives both the ring target and the score label, e.g. a
         * summaryStar of 85 gives a ring target of 85 and the text "85"; the three star values go
         * to the love, money and work rating bars.
         */
        private void setData(ConstellationFateModel.DataModel model) {
                mRingData.clear();
                mRingData.add(new Ring(model.getSummaryStar(), "", "", Color.parseColor("#4800FF"), Color.parseColor("#9000FF")));
                scoreRingProgress.setData(mRingData, 0);
                scoreTextView.setText("" + model.getSummaryStar());
                luckColorTextView.setText(model.getLuckColor());
                luckNumberTextView.setText(model.getLuckNumber());
                loveScaleRatingBar.setRating(model.getLoveStar());
                moneyScaleRatingBar.setRating(model.getMoneyStar());
                workScaleRatingBar.setRating(model.getWorkStar());

                tipsTextView.setText(model.getNotice());
        }

        /**
         * Used only for the placeholder ring drawn in onCreateView.
         */
        private void setData(int target, String sweepText, String maxText, int color1, int color2) {
                mRingData.clear();
                mRingData.add(new Ring(target, sweepText, maxText, color1, color2));

                scoreRingProgress.setData(mRingData, 0);
        }


        /**
         * Builds a request model carrying only the sign name and enqueues it; on success the day
         * part of the response refills the panel through setData.
         */
        private void getConstellationFate(String name) {
                ConstellationModel model = new ConstellationModel();
                model.setName(name);

                ApiManager.getInstance().getApiService().getConstellationFate(model).enqueue(new BaseCallBack<ConstellationFateModel>() {
                        @Override
                        protected void onSuccess(ConstellationFateModel data) {
                                setData(data.getDay());
                        }

                        @Override
                        protected void onFailed(String error) {

                        }

                        // The same login fallback as getHomeData, so the USER_LOGIN_SUCCESS
                        // handler refreshes the home data afterwards.
                        @Override
                        protected void onLoginLose() {
                                startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                });
        }


        /**
         * Delivered on the main thread, so the handler can update views directly.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onReceive(EventBusMessage message) {
                switch (message) {
                        // Both archive and star selections carry an ArchivesModel as payload; the
                        // label changes at once, before the fate request returns or fails.
                        case CHOOSE_ARCHIVES_DONE:
                        case CHOOSE_STAR_DONE:
                                ArchivesModel archivesModel = (ArchivesModel) message.getData();
                                constellationTextView.setText(archivesModel.getConstellation());
                                getConstellationFate(archivesModel.getConstellation());
                                break;
                        // A constellation selection carries a ConstellationModel and is handled
                        // like the two cases above, using its name.
                        case CHOOSE_CONSTELLATION_DONE:
                                ConstellationModel constellationModel = (ConstellationModel) message.getData();
                                constellationTextView.setText(constellationModel.getName());
                                getConstellationFate(constellationModel.getName());
                                break;
                        // Fetches news and the fortune again, then takes the sign from the newly
                        // logged-in user.
                        case USER_LOGIN_SUCCESS:
                                getHomeData();
                                constellationTextView.setText(UserService.getInstance().getUser().getConstellation());
                                break;
                }
        }

}
