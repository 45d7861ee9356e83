/*
 * Shows a computed chart as an SVG together with the subject's name, birth date, sign, address and
 * coordinates, and lets the user move the chart by a day, pick a date-time or pick a
 * province/city/district location, each handed to AstrolabeService. When the view is created, a
 * handler message starts a worker thread that parses region.json into three nested option lists.
 * The worker then posts MSG_LOAD_SUCCESS back, which sets isLoaded and unlocks the location
 * picker. Chart data arrives through EventBus: archive or star choices call
 * AstrolabeService.getAstrolabe, and SYNC_ASTROLABE carries the AstrolabeModel that fills the
 * views and shows or hides buttons by chart type. The day, time and location controls share a
 * 15-second wait checked against lastTime, which only the day buttons update.
 */
package com.dormevik.astro.ui.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.constant.TimeConstants;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.caverock.androidsvg.SVGParseException;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.model.AppSetting;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.AreaModel;
import com.dormevik.astro.model.AstrolabeModel;
import com.dormevik.astro.model.AstrolabeRequest;
import com.dormevik.astro.model.AstrolabeSystem;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.service.AstrolabeService;
import com.dormevik.astro.service.PreferencesService;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.menu.AstrolabePopMenu;
import com.dormevik.astro.utils.GetJsonDataUtil;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AstrolabeImageFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Message codes for mHandler: MSG_LOAD_DATA starts parsing, MSG_LOAD_SUCCESS marks the region
     * lists ready, and MSG_LOAD_FAILED is handled as a no-op.
     */
    private final static int MSG_LOAD_DATA = 0x0001;
    private final static int MSG_LOAD_SUCCESS = 0x0002;
    private final static int MSG_LOAD_FAILED = 0x0003;
    private AstrolabePopMenu astrolabeMenu;
    private SVGImageView svgImageView; // 排盘图片
    private ImageView joinImageView;
    private ImageView constellationImageView;
    private LinearLayout showTimeView;
    private TextView showTimeTextView, nameTextView, birthTextView, constellationTextView, timezoneTextView, addressTextView, locationTextView;
    private ImageButton switchButton, locationButton, timeButton;
    private Button subtractButton, addButton;
    /**
     * Millisecond timestamp of the last day shift; add, subtract, location and time clicks each
     * require more than 15000 ms since it, and the starting value 0 lets the first click through.
     */
    private long lastTime; //设置点击判断
    /**
     * Rebuilt on every showTimePickerView call; the custom layout's finish and cancel buttons
     * reach the picker through this field, so it must be assigned before they are tapped.
     */
    private TimePickerView pvCustomTime;
    /**
     * Three parallel picker levels: options1Items[p] is a province, options2Items[p][c] its cities
     * and options3Items[p][c][d] that city's districts, all filled by initJsonData on the worker
     * thread.
     */
    private List<AreaModel> options1Items = new ArrayList<>();
    private List<List<AreaModel>> options2Items = new ArrayList<>();
    private List<List<List<AreaModel>>> options3Items = new ArrayList<>();
    /**
     * Kept so that MSG_LOAD_DATA starts the parse at most once per fragment instance, even when
     * the view is recreated.
     */
    private Thread thread;
    /**
     * Set only from the handler once parsing finishes; the location button will not open the
     * picker before then.
     */
    private boolean isLoaded = false;

    /**
     * Built without an explicit looper, so messages run on the looper of the thread that
     * constructs the fragment; the worker reports success through it instead of writing isLoaded
     * itself.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    if (thread == null) {//如果已创建就不再重新创建子线程了
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作,解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;
                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;
                case MSG_LOAD_FAILED:
                    break;
            }
        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroyView, so a view recreated on the same
        // instance registers once again.
        EventBus.getDefault().register(this);
        View view = inflater.inflate(R.layout.fragment_astrolabe_image, container, false);

        bindViews(view);

        // Starts region parsing as soon as the view exists, so the lists are usually ready before
        // the location button is tapped.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    private void bindViews(View view){
        astrolabeMenu = new AstrolabePopMenu();
        svgImageView = view.findViewById(R.id.astrolabe_svg);
        joinImageView = view.findViewById(R.id.join_iv);
        joinImageView.setOnClickListener(this);
        // Hides the join banner once the saved setting is true; the join_iv branch of onClick sets
        // and saves that flag.
        if(PreferencesService.getSetting(getContext()).isJoinQQGroup()){
            joinImageView.setVisibility(View.GONE);
        }
        showTimeView = view.findViewById(R.id.showtime_ll);
        constellationImageView = view.findViewById(R.id.constellation_iv);
        nameTextView = view.findViewById(R.id.name_tv);
        birthTextView = view.findViewById(R.id.birth_tv);
        constellationTextView = view.findViewById(R.id.constellation_tv);
        timezoneTextView = view.findViewById(R.id.timezone_tv);
        addressTextView = view.findViewById(R.id.address_tv);
        locationTextView = view.findViewById(R.id.location_tv);
        showTimeTextView = view.findViewById(R.id.showtime_tv);
        // Seeds the shown time with now; the +/- buttons parse this text back with string2Date,
        // and both calls use TimeUtils' default pattern, so the text must stay in that format.
        showTimeTextView.setText(TimeUtils.getNowString());
        switchButton = view.findViewById(R.id.switch_bt);
        locationButton = view.findViewById(R.id.location_bt);
        timeButton = view.findViewById(R.id.time_bt);
        subtractButton = view.findViewById(R.id.subtract_bt);
        addButton = view.findViewById(R.id.add_bt);
        timeButton.setOnClickListener(this);
        switchButton.setOnClickListener(this);
        locationButton.setOnClickListener(this);
        subtractButton.setOnClickListener(this);
        addButton.setOnClickListener(this);
        showTimeTextView.setOnClickListener(this);
        // Shows "nick (sex)" for a logged-in user and an empty name otherwise; a later
        // SYNC_ASTROLABE replaces it with the chart's name.
        nameTextView.setText(UserService.getInstance().isLogin() ? UserService.getInstance().getUser().getNick()+" ("+UserService.getInstance().getUser().getSex()+")" : "");
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case  R.id.add_bt: // +
                // Example: if the last shift was at 100000 ms, a click at 110000 is refused (10000
                // is not over 15000), while one at 115001 is accepted.
                if ((System.currentTimeMillis() - lastTime) > 15000){
                    lastTime = System.currentTimeMillis();
                    // Parses the shown text, adds one DAY unit and formats it again, so the moment
                    // moves forward 24 hours with its time of day kept; the service gets the same
                    // string as the chart day.
                    String dateStr  = TimeUtils.getString(TimeUtils.string2Date(showTimeTextView.getText().toString()), 1L,  TimeConstants.DAY);
                    showTimeTextView.setText(dateStr);
                    AstrolabeService.setAstrolabeDay(dateStr);
                }else {
                    Toasty.warning(getActivity(), "请15秒后操作").show();
                }
                return;
            case R.id.switch_bt:
                astrolabeMenu.show(getFragmentManager(), "astrolabeMenu");
                return;
            case R.id.location_bt:
                // Both the parsed region lists and the wait are required here, and either failing
                // shows the same wait toast.
                if (isLoaded && ((System.currentTimeMillis() - lastTime) > 15000)) {
                    showPickerView();
                }else {
                    Toasty.warning(getActivity(), "请15秒后操作").show();
                }
                return;
            case R.id.time_bt:
                if ((System.currentTimeMillis() - lastTime) > 15000){
                    // Only opens the picker; the chosen moment is sent from the picker's
                    // onTimeSelect callback.
                    showTimePickerView();
                }else {
                    Toasty.warning(getActivity(), "请15秒后操作").show();
                }
                return;
            case  R.id.subtract_bt: // -
                if ((System.currentTimeMillis() - lastTime) > 15000){
                    lastTime = System.currentTimeMillis();
                    // Mirror of the + button, moving the shown moment back one day.
                    String dateStr  = TimeUtils.getString(TimeUtils.string2Date(showTimeTextView.getText().toString()), -1L,  TimeConstants.DAY);
                    showTimeTextView.setText(dateStr);
                    AstrolabeService.setAstrolabeDay(dateStr);
                }else {
                    Toasty.warning(getActivity(), "请15秒后操作").show();
                }
                return;
            case  R.id.join_iv:
                // The banner is hidden and the flag saved whatever joinQQGroup returns, and
                // bindViews reads that flag to keep the banner hidden in later views.
                joinQQGroup("YOUR_QQ_GROUP_KEY");
                joinImageView.setVisibility(View.GONE);
                AppSetting setting = PreferencesService.getSetting(getContext());
                setting.setJoinQQGroup(true);
                PreferencesService.saveSetting(getContext(), setting);
                return;

        }
    }

    /**
     * Appends key to an encoded query in a custom-scheme URI and launches it with request code 1;
     * a launch exception, such as no app handling the scheme, is caught, shown as a toast and
     * returned as false.
     */
    private boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        intent.setData(Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key));
        try {
            startActivityForResult(intent, 1);
            return true;
        } catch (Exception e) {
            // 未安装手Q或安装的版本不支持
            Toasty.warning(getActivity(), "你的手机未安装QQ").show();
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result without data is ignored; otherwise only a debug line is logged.
        if (data == null) {
            return;
        }
        Log.d("", "onActivityResult: ");

    }

    private void showTimePickerView() {
        // The picker opens at the current moment, not at the time shown on the chart.
        Calendar selectedDate = Calendar.getInstance();
        pvCustomTime = new TimePickerBuilder(getActivity(), new OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {//选中事件回调
                // Seconds are forced to 00 because the picker type hides the seconds column.
                AstrolabeService.setAstrolabeDay(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:00"));
            }
        })
                .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                    // The custom layout supplies its own controls: finish calls returnData, which
                    // fires onTimeSelect, and then dismisses, while cancel dismisses with no
                    // callback.
                    @Override
                    public void customLayout(View v) {
                        final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                        ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                        tvSubmit.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.returnData();
                                pvCustomTime.dismiss();
                            }
                        });
                        ivCancel.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                pvCustomTime.dismiss();
                            }
                        });
                    }
                })
                .setDate(selectedDate)
                .setType(new boolean[]{true, true, true, true, true, false})
                .setLabel("年", "月", "日", "时", "分", "秒")
                .isCenterLabel(false)
                .setDividerColor(0xff24ad9d)
                .setOutSideCancelable(false)
                .build();

        pvCustomTime.show();
    }

    /**
     * Runs on the worker thread, turning the parsed province list into the three picker levels and
     * then signalling MSG_LOAD_SUCCESS through the handler.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(getActivity(), "region.json");//获取assets目录下的json文件数据


        List<AreaModel> jsonBean = new Gson().fromJson(JsonData,   new TypeToken<List<AreaModel>>(){}.getType()); //用Gson 转成实体

        /**
         * 添加省份数据
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */
        options1Items = jsonBean;

        ArrayList<List<AreaModel>> cityList = new ArrayList<>();//各省的城市列表（第二级）

        // Entry i of cityList and of options3Items both belong to province i, and entry c of
        // province_AreaList belongs to city c, so the picker indices line up.
        for (int i=0;i<jsonBean.size();i++){//遍历省份
            cityList.add(jsonBean.get(i).getArea());//添加该省城市
            ArrayList<List<AreaModel>> province_AreaList = new ArrayList<>();//该省的所有地区列表（第三极）

            for (int c=0; c<jsonBean.get(i).getArea().size(); c++){//遍历该省份的所有城市
                // A city whose district list is null or empty gets the province's city list as its
                // third level, so the third wheel is never empty; cities A (no districts) and B
                // (districts x, y) yield [[A, B], [x, y]].
                if (jsonBean.get(i).getArea().get(c).getArea() == null
                        || jsonBean.get(i).getArea().get(c).getArea().size() == 0) {
                    province_AreaList.add(jsonBean.get(i).getArea());
                }else {
                    province_AreaList.add(jsonBean.get(i).getArea().get(c).getArea());
                }
            }

            /**
             * 添加地区数据
             */
            options3Items.add(province_AreaList);
        }

        /**
         * 添加城市数据
         */
        options2Items = cityList;

        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Reached only once isLoaded is true, so all three lists are filled.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(getActivity(), new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String address = options1Items.get(options1).getPickerViewText()
                        + " " + options2Items.get(options1).get(option2).getName()
                        + " " + options3Items.get(options1).get(option2).get(options3).getName();
                AstrolabeService.setAstrolabeAddress(address, options3Items.get(options1).get(option2).get(options3).getLat(), options3Items.get(options1).get(option2).get(options3).getLng());
                addressTextView.setText(address);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // Passing all three levels links the wheels: the second shows options2Items[p] and the
        // third shows options3Items[p][c] for the current positions.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    @Subscribe
    public void onReceive(EventBusMessage message) {
        // Switches on the enum constant itself; its payload comes from getData, so each cast below
        // must match what the poster attached.
        switch (message) {
            case CHOOSE_ARCHIVES_DONE:
                final ArchivesModel archives = (ArchivesModel) message.getData();
                AstrolabeRequest request = new AstrolabeRequest();
                request.setArchivesId(archives.getId());
                AstrolabeService.getAstrolabe(request, archives);
                break;
            // Same as the archive case, but the request also sets archives type 1.
            case CHOOSE_STAR_DONE:
                final ArchivesModel starArchives = (ArchivesModel) message.getData();
                AstrolabeRequest starRequest = new AstrolabeRequest();
                starRequest.setArchivesId(starArchives.getId());
                starRequest.setArchivesType(1);
                AstrolabeService.getAstrolabe(starRequest, starArchives);
                break;
            case SYNC_USER_SUCCESS:
                // After the user is synced, the service is asked to recompute the current chart.
                AstrolabeService.refurbishAstrolabe();
                break;
            case SYNC_ASTROLABE:
                AstrolabeSystem astrolabeSystem = AstrolabeService.getAstrolabeSystem();
                // House system type 0 is Placidus, 1 is Koch and any other value is Equal; the GMT
                // part is fixed text.
                if (astrolabeSystem.getHouseSystemType() == 0){
                    timezoneTextView.setText("Placidus  GMT +8:00");
                }else if (astrolabeSystem.getHouseSystemType() == 1){
                    timezoneTextView.setText("Koch  GMT +8:00");
                }else {
                    timezoneTextView.setText("Equal  GMT +8:00");
                }
                AstrolabeModel astrolabe = (AstrolabeModel) message.getData();
                nameTextView.setText(astrolabe.getName());
                birthTextView.setText(astrolabe.getDateStr());
                constellationTextView.setText(astrolabe.getConstellation());
                addressTextView.setText(astrolabe.getAddress());
                locationTextView.setText(astrolabe.getLocation());
                // Chart type decides the controls: type 1 shows the location and time buttons,
                // type 2 shows only time, and any other type shows neither; the time row is hidden
                // in every case.
                if (astrolabeSystem.getType() == 1){//实时盘
                    if (ScreenUtils.getScreenHeight() < 1920){
                        showTimeView.setVisibility(View.GONE);
                    }else {
                        showTimeView.setVisibility(View.GONE);
                    }
                    locationButton.setVisibility(View.VISIBLE);
                    timeButton.setVisibility(View.VISIBLE);
                }else if (astrolabeSystem.getType() == 2){//走运盘
                    showTimeView.setVisibility(View.GONE);
                    locationButton.setVisibility(View.GONE);
                    timeButton.setVisibility(View.VISIBLE);
                }else {//默认盘
                    showTimeView.setVisibility(View.GONE);
                    locationButton.setVisibility(View.GONE);
                    timeButton.setVisibility(View.GONE);
                }
                try {
                    // Parses the SVG markup and fixes the document size at 720×720; on a parse
                    // failure the previous image stays and only the stack trace is printed.
                    SVG svg = SVG.getFromString(astrolabe.getAstrolabeImg());
                    svg.setDocumentHeight(720);
                    svg.setDocumentWidth(720);
                    svgImageView.setSVG(svg);
                } catch (SVGParseException e) {
                    e.printStackTrace();
                }
                // Loads the sign icon cropped to a circle and then applies the shared
                // AVATAR_OPTIONS.
                Glide.with(getActivity()).load(astrolabe.getConstellationIcon()).apply(RequestOptions.bitmapTransform(new CircleCrop())).apply(Config.AVATAR_OPTIONS).into(constellationImageView);
                break;

        }
    }
}
