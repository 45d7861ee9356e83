/*
 * Hosts the astrolabe screen: a header with avatar and title, a pop-up menu, and four child
 * fragments in one container, switched by a tab indicator through show and hide transactions.
 * Chart loads go through getAstrolabe. It either fetches the user's own archive from the API, or
 * waits for a first location fix, fills the shared request and hands it to AstrolabeService.
 * Results come back as EventBus messages: SYNC_ASTROLABE updates the header, and the three other
 * sync messages start fresh loads. The request field and the first-fix flag are shared by all
 * these callbacks, so onCreateView creates the request before the first load.
 */
package com.dormevik.astro.ui.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.baidu.location.BDLocation;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.AstrolabeRequest;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.service.AstrolabeService;
import com.dormevik.astro.service.BDLocationService;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.ArchivesEditActivity;
import com.dormevik.astro.ui.ChooseActivity;
import com.dormevik.astro.ui.LoginActivity;
import com.dormevik.astro.ui.menu.AstrolabeMenu;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ClipPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AstrolabeFragment extends BaseFragment implements View.OnClickListener {


    /**
     * Keeps the tab indicator's selection and animation in step with the page switches; it only
     * moves the indicator once attachMagicIndicator has run in initMagicIndicator.
     */
    private FragmentContainerHelper mFragmentContainerHelper = new FragmentContainerHelper();

    /**
     * Child pages in tab order, so index i here matches CHANNELS[i]. switchPages reads from this
     * list, so initFragments must fill it before any switch.
     */
    private List<Fragment> mFragments = new ArrayList<>();

    private ImageView avatarImageView;
    private TextView titleTextView;
    private ImageView menuImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Status bar colour and system-window fitting are set here and set again in
        // onHiddenChanged each time the fragment is shown.
        ImmersionBar.with(this)
                .statusBarColor(R.color.colorPrimaryDark)
                .fitsSystemWindows(true)
                .init();
        // Registration lasts until onDestroyView. Unregistering there lets a recreated view
        // register again, since EventBus rejects a second registration of the same subscriber.
        EventBus.getDefault().register(this);

        View view = inflater.inflate(R.layout.fragment_main_astrolabe, container, false);
        bindViews(view);

        // Runs after bindViews, so the listener set here on menu_iv replaces the one bindViews
        // gave it, and taps open the pop-up menu.
        setMenu(view);

        // Marks tab 0 as selected without animation, matching page 0, which the following calls
        // leave visible.
        mFragmentContainerHelper.handlePageSelected(0, false);
        // Adding in reverse order ends on page 0, so all four pages are attached once and only the
        // first is shown.
        switchPages(3);
        switchPages(2);
        switchPages(1);
        switchPages(0);

        // Created before the first load because the location and archive callbacks all write into
        // this one request object.
        request = new AstrolabeRequest();
        getAstrolabe(0);

        return view;
    }

    private void setMenu(View view) {
        view.findViewById(R.id.menu_iv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A new menu and pop-up are built on every tap, and the click listener is attached
                // to that menu right after it is shown.
                AstrolabeMenu astrolabeMenu = new AstrolabeMenu(getActivity());
                new XPopup.Builder(getContext())
                        .atView(v).offsetX(20).hasShadowBg(false)
                        .asCustom(astrolabeMenu).show();
                astrolabeMenu.setOnMenuClickListener(new AstrolabeMenu.OnMenuClick() {
                    @Override
                    public void onShareClick() {

                    }

                    @Override
                    public void onEditClick() {
                        // No archive at all, or an archive with id 0, leads to a warning and no
                        // edit screen.
                        if (AstrolabeService.getArchives() == null || AstrolabeService.getArchives().getId() == 0) {
                            Toasty.warning(getActivity(), "天象盘无法编辑").show();
                            return;
                        }
                        Bundle bundle = new Bundle();
                        // Passes the current archive under the "data" key for the edit screen;
                        // onAddClick opens the same screen with no extras.
                        bundle.putSerializable("data", AstrolabeService.getArchives());
                        startActivity(new Intent(getActivity(), ArchivesEditActivity.class).putExtras(bundle));
                    }

                    @Override
                    public void onAddClick() {
                        startActivity(new Intent(getActivity(), ArchivesEditActivity.class));
                    }

                    @Override
                    public void onSwitchClick() {
                        // Switching needs a logged-in user; otherwise the login screen opens
                        // instead of the chooser.
                        if (UserService.getInstance().isLogin()) {
                            startActivity(new Intent(getActivity(), ChooseActivity.class).putExtra("notConstellation", 1));
                        } else {
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                        }
                    }

                    @Override
                    public void onAstrolabeClick() {
                        // Type 1 skips the own-archive path and builds the request from the
                        // current time and location.
                        getAstrolabe(1);
                    }
                });
            }
        });
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reused by every load, so fields from an earlier location fix stay set when a later load only
     * changes the archive id and type.
     */
    private AstrolabeRequest request;

    /**
     * Set by the first usable location fix; getAstrolabe resets it before each permission request,
     * so each load acts on one fix.
     */
    private boolean isFirstLoc = false;

    /**
     * Type 0 with a logged-in user fetches the user's own archive straight away, and every other
     * case first needs location permission and a fix. After the fix, type 1 requests a chart with
     * a null archive and type 2 fetches the own archive on top of the location data. Type 0
     * without login only fills the request.
     */
    private void getAstrolabe(int type) {
        if (UserService.getInstance().isLogin() && type == 0) {
            getMyAstrolabe(type);
        } else {
            isFirstLoc = false;
            // Permissions are asked through this fragment, and the result arrives as one Boolean
            // that is true only when both location permissions are granted.
            RxPermissions rxPermissions = new RxPermissions(this);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                    .subscribe(new Observer<Boolean>() {
                        @Override
                        public void onSubscribe(Disposable d) {
                        }

                        @Override
                        public void onNext(Boolean granted) {
                            if (granted) {
                                // The service is initialised and given this load's listener on
                                // every granted request.
                                BDLocationService.getInstance().init(getActivity());
                                BDLocationService.getInstance().setOnBDLocationListener(new BDLocationService.OnBDLocationListener() {
                                    @Override
                                    public void OnReceiveBDLocationListener(BDLocation bdLocation) {
                                        // only the first valid fix is used
                                        if (bdLocation.getLatitude() > 0.00 && bdLocation.getLongitude() > 0.00) {
                                            if (!isFirstLoc) {
                                                isFirstLoc = true;
                                            } else {
                                                return;
                                            }
                                        } else {
                                            // Reached when latitude or longitude is zero or below,
                                            // for example a fix of (0.0, 0.0). Such fixes neither
                                            // load a chart nor set isFirstLoc.
                                            return;
                                        }
                                        // The chart is for the moment of the fix, at the fix's
                                        // position, sized to the screen width in pixels.
                                        request.setDateStr(TimeUtils.getNowString());
                                        request.setLat(bdLocation.getLatitude());
                                        request.setLng(bdLocation.getLongitude());
                                        // Province and city are joined by two spaces; a province P
                                        // and city C give "P  C".
                                        request.setAddress(bdLocation.getProvince() + "  " + bdLocation.getCity());
                                        request.setSize(ScreenUtils.getScreenWidth());
                                        request.setType(type);
                                        if (type == 1) {
                                            AstrolabeService.getAstrolabe(request, null);
                                        } else if (type == 2) {
                                            // Type 2 keeps the location just written and adds the
                                            // user's archive id before the request is sent.
                                            getMyAstrolabe(2);
                                        }
                                    }
                                });
                            } else {
                                // A denial only shows a toast, and no chart load happens for this
                                // call.
                                Toast.makeText(getActivity(), "定位权限被拒绝，你将无法使用当前位置生产星盘", Toast.LENGTH_SHORT).show();
                            }
                        }

                        @Override
                        public void onError(Throwable e) {
                        }

                        @Override
                        public void onComplete() {

                        }
                    });
        }
    }

    /**
     * Fetches the user's own archive and, on success, sets the shared request's archive id and the
     * given type, then passes both request and archive to AstrolabeService. Nothing is loaded when
     * the call fails or the login has lapsed.
     */
    private void getMyAstrolabe(final int type) {
        ApiManager.getInstance().getApiService().getMyArchives().enqueue(new BaseCallBack<ArchivesModel>() {
            @Override
            protected void onSuccess(ArchivesModel data) {
                request.setArchivesId(data.getId());
                request.setType(type);
                AstrolabeService.getAstrolabe(request, data);
            }

            @Override
            protected void onFailed(String message) {

            }

            @Override
            protected void onLoginLose() {

            }
        });
    }


    /**
     * Builds one transaction that hides every other page and shows the target, adding it to
     * fragment_container the first time it is selected.
     */
    private void switchPages(int index) {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0, j = mFragments.size(); i < j; i++) {
            if (i != index) {
                Fragment fragment = mFragments.get(i);
                // Commits run later, so a page whose add is committed but not yet run counts as
                // added (add sets its id): the first four calls hide all but page 0.
                if (fragment.isAdded() || fragment.getId() == R.id.fragment_container) {
                    ft.hide(fragment);
                }
            }
        }
        Fragment fragment = mFragments.get(index);
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fragment_container, fragment);
        }
        // commitAllowingStateLoss does not throw if the activity has already saved its state, but
        // this change can then be lost on restore.
        ft.commitAllowingStateLoss();
    }

    private void bindViews(View view) {
        avatarImageView = view.findViewById(R.id.avatar_iv);
        menuImageView = view.findViewById(R.id.menu_iv);
        titleTextView = view.findViewById(R.id.title_tv);

        menuImageView.setOnClickListener(this);

        // Fills mFragments before the switchPages calls in onCreateView read it.
        initFragments();
        initMagicIndicator(view);
    }

    private void initFragments() {
        mFragments.add(new AstrolabeImageFragment());
        mFragments.add(new AstrolabePlanetFragment());
        mFragments.add(new AstrolabeAspectsFragment());
        mFragments.add(new AstrolabeDetailFragment());
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Acts only on becoming visible; hiding leaves the status bar as it is.
        if(!hidden) {
            ImmersionBar.with(this)
                    .statusBarColor(R.color.colorPrimaryDark)
                    .fitsSystemWindows(true)
                    .init();
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
    }

    /**
     * Tab titles; getCount returns this length, so it has to stay equal to the number of pages in
     * mFragments.
     */
    private static final String[] CHANNELS = new String[]{"星  盘", "行  星", "相  位", "解  读"};

    private void initMagicIndicator(View view) {
        MagicIndicator magicIndicator = view.findViewById(R.id.magic_indicator1);
        magicIndicator.setBackgroundResource(R.drawable.round_indicator_bg);
        CommonNavigator commonNavigator = new CommonNavigator(getActivity());
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return CHANNELS.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ClipPagerTitleView clipPagerTitleView = new ClipPagerTitleView(context);
                clipPagerTitleView.setText(CHANNELS[index]);
                clipPagerTitleView.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                clipPagerTitleView.setClipColor(Color.WHITE);
                clipPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Moves the indicator first, then swaps the visible page to the same
                        // index.
                        mFragmentContainerHelper.handlePageSelected(index);
                        switchPages(index);
                    }
                });
                return clipPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float navigatorHeight = context.getResources().getDimension(R.dimen.common_navigator_height);
                float borderWidth = UIUtil.dip2px(context, 1);
                // The indicator pill fills the bar inset by one border on each side. For a 40px
                // bar where 1dp is 3px, lineHeight is 34px, the radius 17px and the Y offset 3px.
                float lineHeight = navigatorHeight - 2 * borderWidth;
                indicator.setLineHeight(lineHeight);
                indicator.setRoundRadius(lineHeight / 2);
                indicator.setYOffset(borderWidth);
                indicator.setColors(ContextCompat.getColor(getActivity(), R.color.colorPrimary));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer(); // must after setNavigator
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        // Only the divider's intrinsic width matters here, putting a 15dp gap between the titles.
        titleContainer.setDividerDrawable(new ColorDrawable() {
            @Override
            public int getIntrinsicWidth() {
                return UIUtil.dip2px(getActivity(), 15);
            }
        });
        // Without this link, handlePageSelected calls would not move the indicator.
        mFragmentContainerHelper.attachMagicIndicator(magicIndicator);
    }


    @Subscribe
    public void onReceive(EventBusMessage msg) {
        // Switches on the message itself, so each case is one EventBusMessage constant; constants
        // without a case are ignored.
        switch (msg) {
            case SYNC_ASTROLABE:
                // SYNC_ASTROLABE must carry an AstrolabeModel as its data; anything else fails
                // this cast.
                AstrolabeModel data = (AstrolabeModel) msg.getData();
                titleTextView.setText(data.getName());
                // The avatar is cropped to a circle, then Config.AVATAR_OPTIONS is applied on top.
                Glide.with(getActivity())
                        .load(data.getAvatar())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .apply(Config.AVATAR_OPTIONS)
                        .into(avatarImageView);
                break;
            case SYNC_ASTROLABE_SELF:
                // The three remaining cases map to load types 0, 1 and 2 of getAstrolabe.
                getAstrolabe(0);
                break;
            case SYNC_ASTROLABE_TODAY:
                getAstrolabe(1);
                break;
            case SYNC_ASTROLABE_FATE:
                getAstrolabe(2);
                break;
        }
    }



}
