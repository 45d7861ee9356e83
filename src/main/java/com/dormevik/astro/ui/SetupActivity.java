/*
 * Lets the signed-in user edit their profile (avatar, nickname, sex, birthday, current address)
 * and shows whether QQ and WeChat accounts are bound. onCreate binds the views and fills them from
 * the stored user. It then posts a message so the handler parses the bundled region JSON on a
 * worker thread; the address picker opens only after that parse reports success through the same
 * handler. Each picker writes its choice both to the screen and to a shared UserCompleteModel,
 * which the toolbar's right action sends to the server together with a picked avatar and a changed
 * nickname. Third-party auth results flow through authListener into bindAccount, which marks the
 * matching button as bound on success.
 */
package com.dormevik.astro.ui;

import android.Manifest;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnCancelListener;
import com.lxj.xpopup.interfaces.OnConfirmListener;
import com.lxj.xpopup.interfaces.SimpleCallback;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.AreaModel;
import com.dormevik.astro.model.BindRequest;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.model.UserCompleteModel;
import com.dormevik.astro.model.UserModel;
import com.dormevik.astro.service.AuditingService;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.utils.Base64Util;
import com.dormevik.astro.utils.GetJsonDataUtil;
import com.dormevik.astro.utils.GlideEngine;

import es.dmoral.toasty.Toasty;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

public class SetupActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes handled by mHandler: MSG_LOAD_DATA starts the region parse, MSG_LOAD_SUCCESS
     * unlocks the address picker, and MSG_LOAD_FAILED is accepted but changes nothing.
     */
    private static final int MSG_LOAD_DATA = 0x0001;
    private static final int MSG_LOAD_SUCCESS = 0x0002;
    private static final int MSG_LOAD_FAILED = 0x0003;

    /**
     * Images picked for the avatar. The list is passed back into the picker as the preselection.
     * When it is non-empty, updateUser encodes the crop path of its first entry and sends it.
     */
    private List<LocalMedia> selectList = new ArrayList<>();

    private Button logoutButton;
    private Button qqButton;
    private Button wechatButton;
    private LinearLayout sexLinearLayout;
    private LinearLayout birthdayLinearLayout;
    private LinearLayout userLinearLayout;
    private LinearLayout addressLinearLayout;

    private LinearLayout wechatLinearLayout;
    private LinearLayout qqLinearLayout;

    private TextView sexTextView;
    private TextView birthdayTextView;
    private TextView addressTextView;
    private TextView userTextView;

    private EditText nickEditText;
    private ImageView avatarImageView;

    private TimePickerView pvCustomTime;//自定义时间选择器

    /**
     * Sex choices, filled in bindView; the picker callback maps index 0 to the first entry and any
     * other index to the second.
     */
    private List<String> optionsSexItems = new ArrayList<>();
    /**
     * Region levels in the shape the three-column picker expects: provinces, then the cities of
     * each province, then the districts of each province and city. All three are filled by
     * initJsonData, and the same indices must address matching entries across them.
     */
    private List<AreaModel> options1Items = new ArrayList<>();
    private List<List<AreaModel>> options2Items = new ArrayList<>();
    private List<List<List<AreaModel>>> options3Items = new ArrayList<>();

    /**
     * Worker that parses the region data; the null check in the handler keeps a repeated
     * MSG_LOAD_DATA from starting a second parse.
     */
    private Thread thread;
    /**
     * Set through the handler once parsing finishes; the address row checks it before opening the
     * picker.
     */
    private boolean isLoaded = false;

    /**
     * Collects only the fields changed on this screen. Each picker writes its field here, and
     * updateUser sends the whole object.
     */
    private UserCompleteModel userCompleteModel = new UserCompleteModel();
    /**
     * Snapshot of the stored user taken in setUserData; updateUser compares the edited nickname
     * against it.
     */
    private UserModel loginUserModel;

    //线程消息处理
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The no-argument Handler is bound to the looper of the thread that creates the
            // activity, so MSG_LOAD_SUCCESS sets isLoaded on that thread rather than on the
            // worker.
            switch (msg.what) {
                case MSG_LOAD_DATA:

                    if (thread == null) {
                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setup);
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();

        // bindView must run first, because setUserData writes into the views that bindView looks
        // up.
        bindView();
        setUserData();

        //子线程中解析省市区数据
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

    }

    /**
     * 清理缓存的 图片、视频、音频
     */
    private void deleteCache() {
        // Asks for storage permission, and on a grant clears the picture selector's cache
        // directories; on a denial it shows a toast instead. Errors and completion are not acted
        // on.
        new RxPermissions(this)
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            // Clear the cache of pictures, videos and audios

                            PictureFileUtils.deleteAllCacheDirFile(SetupActivity.this);
                        } else {
                            Toast.makeText(SetupActivity.this,
                                    getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT).show();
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

    /**
     * 设置用户数据
     */
    private void setUserData() {
        // The fields below are read without checks, so this assumes a stored user whose phone is
        // non-null.
        loginUserModel = UserService.getInstance().getUser();

        Glide.with(this).load(loginUserModel.getAvatar())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).
                        placeholder(R.mipmap.default_avatar))
                .into(avatarImageView);

        sexTextView.setText(loginUserModel.getSex());
        birthdayTextView.setText(loginUserModel.getBirthday());
        addressTextView.setText(loginUserModel.getNowAddress());
        nickEditText.setText(loginUserModel.getNick());
        // A phone starting with "T_" is replaced by a tap-to-bind prompt; tapping the row opens
        // RegisterActivity.
        userTextView.setText(loginUserModel.getPhone().startsWith("T_") ? "点击绑定账号" : loginUserModel.getPhone());
        // A bound QQ account hides the WeChat row, and a bound WeChat account hides the QQ row, so
        // when both are bound, both rows end up hidden.
        if (loginUserModel.getQqStatus() == 1) {
            qqButton.setBackgroundResource(R.drawable.bg_bind_on);
            qqButton.setText("已绑定");
            wechatLinearLayout.setVisibility(View.GONE);
        } else {
            qqButton.setBackgroundResource(R.drawable.bg_bind_off);
            qqButton.setText("未绑定");
        }
        if (loginUserModel.getWechatStatus() == 1) {
            wechatButton.setBackgroundResource(R.drawable.bg_bind_on);
            wechatButton.setText("已绑定");
            qqLinearLayout.setVisibility(View.GONE);
        } else {
            wechatButton.setBackgroundResource(R.drawable.bg_bind_off);
            wechatButton.setText("未绑定");
        }

    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * 绑定控件
     */
    private void bindView() {

        // kToolbar comes from BaseActivity; a tap on its right text arrives in onClick as
        // ktoolbar_right_tv and triggers updateUser.
        kToolbar.setOnRightClickListener(this);

        logoutButton = findViewById(R.id.logout_bt);
        logoutButton.setOnClickListener(this);

        qqButton = findViewById(R.id.qq_bind_bt);
        qqButton.setOnClickListener(this);

        wechatButton = findViewById(R.id.wechat_bind_bt);
        wechatButton.setOnClickListener(this);

        sexTextView = findViewById(R.id.sex_tv);
        birthdayTextView = findViewById(R.id.birthday_tv);
        addressTextView = findViewById(R.id.address_tv);
        userTextView = findViewById(R.id.user_tv);

        sexLinearLayout = findViewById(R.id.sex_ll);
        birthdayLinearLayout = findViewById(R.id.birthday_ll);
        userLinearLayout = findViewById(R.id.user_ll);
        addressLinearLayout = findViewById(R.id.address_ll);

        wechatLinearLayout = findViewById(R.id.wechat_ll);
        qqLinearLayout = findViewById(R.id.qq_ll);

        nickEditText = findViewById(R.id.nick_et);
        avatarImageView = findViewById(R.id.avatar_iv);

        // The same button is looked up again, and its listener set again, as above. This leaves
        // the behaviour unchanged.
        logoutButton = findViewById(R.id.logout_bt);
        sexLinearLayout.setOnClickListener(this);
        birthdayLinearLayout.setOnClickListener(this);
        userLinearLayout.setOnClickListener(this);
        addressLinearLayout.setOnClickListener(this);
        logoutButton.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);

        // The order matters: index 0 must be "男" and index 1 "女" to match the mapping in
        // showSexPickerView's callback.
        optionsSexItems.add("男");
        optionsSexItems.add("女");

        // On the auditing channel the account row is hidden, so RegisterActivity can't be reached
        // from this screen.
        if(AuditingService.getAuditingChannel()) {
            userLinearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Both bind buttons show the same notice dialog rather than starting any
            // authorization.
            case R.id.qq_bind_bt:
                showDialog();
                break;

            case R.id.wechat_bind_bt:
                showDialog();
                break;

            // Clears the stored user, posts USER_LOGOUT_SUCCESS on the default EventBus for any
            // subscribers, then closes the screen.
            case R.id.logout_bt:
                UserService.getInstance().logout();
                EventBus.getDefault().post(EventBusMessage.USER_LOGOUT_SUCCESS);
                finish();
                break;

            case R.id.birthday_ll:

                // A new picker is built on every tap, and it starts at the current time rather
                // than at the saved birthday.
                Calendar selectedDate = Calendar.getInstance();//系统当前时间

                pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // The format fixes minutes and seconds to 00. Picking 1990-05-12 at hour
                        // 14 yields "1990-05-12 14:00:00" for both the label and the model.
                        birthdayTextView.setText(TimeUtils.date2String(date, "yyyy-MM-dd HH:00:00"));
                        userCompleteModel.setBirthday(TimeUtils.date2String(date, "yyyy-MM-dd HH:00:00"));
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {
                            @Override
                            public void customLayout(View v) {
                                // The custom layout supplies its own buttons. Finish must call
                                // returnData to fire onTimeSelect before it dismisses, while
                                // cancel only dismisses. pvCustomTime is already assigned by the
                                // time these clicks can happen, because build returns before show.
                                final TextView tvFinish = v.findViewById(R.id.tv_finish);
                                ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                                tvFinish.setOnClickListener(new View.OnClickListener() {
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
                        }).setDate(selectedDate)
                        //年月日时分秒 的显示与否，不设置则默认全部显示
                        .setType(new boolean[]{true, true, true, true, false, false})
                        .setLabel("年", "月", "日", "时", "分", "秒")
                        .isCenterLabel(false)
                        .setDividerColor(-14373475)
                        .setOutSideCancelable(false)
                        .build();
                pvCustomTime.show();

                break;

            case R.id.sex_ll:
                showSexPickerView();
                break;

            case R.id.address_ll:
                // If parsing has not finished, or never completed, a warning toast appears instead
                // of the picker.
                if (isLoaded)
                    showPickerView();
                else
                    Toasty.warning(this, "数据还在加载...").show();
                break;


            case R.id.user_ll:
                // Opens RegisterActivity with the boolean extra "mode" set to true.
                Intent intent = new Intent(this, RegisterActivity.class)
                        .putExtra("mode", true);
                startActivity(intent);
                break;

            case R.id.avatar_iv:
                selectAvatar();
                break;

            case R.id.ktoolbar_right_tv:
                updateUser();
                break;

        }
    }

    /**
     * A confirm popup that only its buttons can close: back presses and outside touches are
     * disabled, and onBackPressed returns true. Both button listeners do nothing, so closing it
     * has no further effect. The view comes from view_logoff.
     */
    public void showDialog() {
        new XPopup.Builder(this)
                .dismissOnBackPressed(false)
                .dismissOnTouchOutside(false)
                // 设置XPopup的回调
                .setPopupCallback(new SimpleCallback(){
                    @Override
                    public void onCreated() {
                    }

                    @Override
                    public void beforeShow() {
                        super.beforeShow();
                    }

                    @Override
                    public void onShow() {
                    }

                    @Override
                    public void onDismiss() {
                    }

                    @Override
                    public boolean onBackPressed() {
                        return true;
                    }
                })
                .asConfirm("提示", "        目前无法解绑账号，如需注销，请至关于我们>注销，注意：如果注销后所有信息将被无法找回。", "", "",
                        new OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                            }
                        }, new OnCancelListener() {
                            @Override
                            public void onCancel() {
                            }
                        }, false)
                .bindLayout(R.layout.view_logoff)
                .show();
    }

    /**
     * Single-column picker over optionsSexItems. The choice updates both the label and
     * userCompleteModel, and nothing is sent until updateUser runs.
     */
    private void showSexPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                sexTextView.setText(options1 == 0 ? "男" : "女");
                userCompleteModel.setSex(options1 == 0 ? "男" : "女");
            }
        })
                .setTitleText("性别选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        // With one list only options1 is meaningful; the other two indices in the callback are
        // ignored.
        pvOptions.setPicker(optionsSexItems);//添加数据源
        pvOptions.show();
    }

    /**
     * Reached only after isLoaded is set, so all three region lists are complete. The three
     * selected indices are used directly as positions in options1Items, options2Items and
     * options3Items.
     */
    private void showPickerView() {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String address = options1Items.get(options1).getPickerViewText()
                        + " " + options2Items.get(options1).get(option2).getName()
                        + " " + options3Items.get(options1).get(option2).get(options3).getName();
                // The address joins the province's picker text and the city and district names
                // with single spaces, for example "P C D". Latitude and longitude come from the
                // third-level entry. For a city without districts, that entry is a city from the
                // province's own list.
                userCompleteModel.setNowAddress(address);
                userCompleteModel.setNowLat(options3Items.get(options1).get(option2).get(options3).getLat());
                userCompleteModel.setNowLng(options3Items.get(options1).get(option2).get(options3).getLng());
                addressTextView.setText(address);
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK)
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();
        pvOptions.setPicker(options1Items, options2Items, options3Items);
        pvOptions.show();
    }

    /**
     * Runs on the worker thread started by the handler. Gson turns the file into a list of
     * AreaModel whose nested getArea lists hold cities, and inside those the districts.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "region.json");//获取json文件数据

        /**
         * 添加省份数据
         *
         * 注意：如果是添加的JavaBean实体，则实体类需要实现 IPickerViewData 接口，
         * PickerView会通过getPickerViewText方法获取字符串显示出来。
         */

        List<AreaModel> jsonBean = new Gson().fromJson(JsonData, new TypeToken<List<AreaModel>>() {
        }.getType());//用Gson 转成实体
        // The province level is the parsed list itself.
        options1Items = jsonBean;

        /**
         * 添加城市数据
         */
        List<List<AreaModel>> options2Items = new ArrayList<>();

        /**
         * 添加区县数据
         */

        for (int i = 0; i < jsonBean.size(); i++) {//遍历省份
            // Each province's own city list becomes its second-level column.
            List<AreaModel> cityList = jsonBean.get(i).getArea();
            options2Items.add(cityList);//添加城市

            List<List<AreaModel>> provinceAreaList = new ArrayList<>();

            for (int j = 0; j < jsonBean.get(i).getArea().size(); j++) {
                // A city with a null or empty district list gets the province's city list as its
                // third column, so the picker always has entries there. For a province with cities
                // [X, Y] where X has no districts, X's third column is [X, Y]; otherwise a city's
                // own districts are used.
                if ((jsonBean.get(i).getArea().get(j).getArea() == null) ||
                        (jsonBean.get(i).getArea().get(j).getArea().size() == 0)) {
                    provinceAreaList.add(jsonBean.get(i).getArea());
                } else {
                    provinceAreaList.add(jsonBean.get(i).getArea().get(j).getArea());
                }
            }
            // The third level is appended straight to the field, while the second level is built
            // locally and only assigned after the loop.
            options3Items.add(provinceAreaList);
        }
        this.options2Items = options2Items;
        // Success goes through the handler, so isLoaded is set on the handler's thread. An
        // exception during parsing ends the thread before this line, which leaves isLoaded false
        // and keeps the address row showing its warning.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * 选择头像
     */
    private void selectAvatar() {
        // 进入相册 以下是例子：用不到的api可以不写
        PictureSelector.create(SetupActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(2)
                .minSelectNum(1)
                .imageSpanCount(4)
                .selectionMode(PictureConfig.SINGLE)
                .previewImage(true)
                .isCamera(true)
                .isZoomAnim(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(200, 200)
                .withAspectRatio(1, 1)
                .hideBottomControls(false)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(true)
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)
                .selectionMedia(selectList)
                .forResult(188);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            // 图片选择结果回调
            if (requestCode == 188) {
                // 188 is the request code selectAvatar passes to forResult. The result replaces
                // selectList, so the next gallery opening starts with it preselected and
                // updateUser will send it.
                selectList = PictureSelector.obtainMultipleResult(data);
                // 例如 LocalMedia 里面返回三种path
                // 1.media.getPath(); 为原图path
                // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                for (LocalMedia media : selectList) {
                    Log.i("图片-----》", media.getPath());
                }

                // Shows the cropped image of the first selection in a circle, the same shape that
                // setUserData uses for the stored avatar.
                Glide.with(this).load(selectList.get(0).getCutPath())
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .into(avatarImageView);
            }
        }
    }

    private void updateUser() {

        // An avatar is sent only when an image was picked on this screen; its crop path is
        // converted to a Base64 string by Base64Util.
        if ((selectList.size() > 0)) {
            userCompleteModel.setAvatar(Base64Util.convertBitmapString(selectList.get(0).getCutPath()));
        }

        // The nickname is trimmed and set only when it differs from the stored one; otherwise the
        // model's nick field stays as it was.
        if (!loginUserModel.getNick().equals(nickEditText.getText().toString().trim())) {
            userCompleteModel.setNick(nickEditText.getText().toString().trim());
        }

        // On success the stored user info is re-synced, a toast is shown and the screen closes. On
        // failure the server message is shown and the edits stay on screen. A lost login opens
        // LoginActivity and closes this screen.
        ApiManager.getInstance().getApiService()
                .updateUser(userCompleteModel)
                .enqueue(new BaseCallBack<UserModel>() {
                    @Override
                    protected void onSuccess(UserModel userModel) {
                        UserService.getInstance().syncUserInfo();
                        Toasty.success(SetupActivity.this, "更新成功").show();
                        finish();
                    }

                    @Override
                    protected void onFailed(String msg) {
                        Toasty.error(SetupActivity.this, msg).show();
                    }

                    @Override
                    protected void onLoginLose() {
                        startActivity(new Intent(SetupActivity.this, LoginActivity.class));
                        finish();
                    }
                });
    }

    //第三方登录验证监听
    UMAuthListener authListener = new UMAuthListener() {
        /**
         * @desc 授权开始的回调
         * @param platform 平台名称
         */
        @Override
        public void onStart(SHARE_MEDIA platform) {
            // The loading text depends on the platform; for any other platform no loading view is
            // shown.
            if (platform == SHARE_MEDIA.WEIXIN) {
                showLoading("绑定微信中...");
            } else if (platform == SHARE_MEDIA.QQ) {
                showLoading("绑定QQ中...");
            }
        }

        /**
         * @desc 授权成功的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param data 用户资料返回
         */
        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {

            dismissLoading();

            // Binding happens only for ACTION_DELETE or ACTION_GETUSERINFO; any other action just
            // clears the loading view. WeChat maps to type 2 and QQ to type 3, as bindAccount
            // expects.
            if (action == UMAuthListener.ACTION_DELETE || action == UMAuthListener.ACTION_GETUSERINFO) {

                if (platform == SHARE_MEDIA.WEIXIN) {
                    bindAccount(2, data);
                } else if (platform == SHARE_MEDIA.QQ) {
                    bindAccount(3, data);
                }
            }
        }

        /**
         * @desc 授权失败的回调
         * @param platform 平台名称
         * @param action 行为序号
         * @param t 错误原因
         */
        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // The loading view is cleared before a platform-specific error toast; for other
            // platforms nothing is shown.
            dismissLoading();
            if (platform == SHARE_MEDIA.WEIXIN) {
                Toasty.error(SetupActivity.this, "微信登录失败").show();
            } else if (platform == SHARE_MEDIA.QQ) {
                Toasty.error(SetupActivity.this, "QQ登录失败").show();
            }
        }

        /**
         * @desc 授权取消的回调
         * @param platform 平台名称
         * @param action 行为序号
         */
        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            // A cancel only clears the loading view and warns; nothing is sent to the server.
            dismissLoading();
            if (platform == SHARE_MEDIA.WEIXIN) {
                Toasty.warning(SetupActivity.this, "微信登录取消").show();
            } else if (platform == SHARE_MEDIA.QQ) {
                Toasty.warning(SetupActivity.this, "QQ登录取消").show();
            }
        }
    };


    /**
     * 绑定第三方账号
     * @param type 类型：2-微信|3-QQ
     * @param data 数据
     */
    private void bindAccount(int type, Map<String, String> data) {
        // Only the "openid" entry of the auth data is sent. If that key is absent, Map.get returns
        // null and the request carries a null open id.
        BindRequest bindRequest = new BindRequest();
        bindRequest.setType(type);
        bindRequest.setOpenId(data.get("openid"));

        ApiManager.getInstance().getApiService()
                .bind(bindRequest)
                .enqueue(new BaseResponseCallBack() {
                    @Override
                    protected void onSuccess() {
                        // Only the button changes on success; loginUserModel and the visibility of
                        // the rows stay as they are until the screen is reopened.
                        if (type == 2) {
                            wechatButton.setBackgroundResource(R.drawable.bg_bind_on);
                            wechatButton.setText("已绑定");
                        } else if (type == 3) {
                            qqButton.setBackgroundResource(R.drawable.bg_bind_on);
                            qqButton.setText("已绑定");
                        }
                    }

                    @Override
                    protected void onFailed(String msg) {
                        Toasty.error(SetupActivity.this, msg).show();
                    }

                    // A lost login during binding shows nothing and leaves the screen as it is.
                    @Override
                    protected void onLoginLose() {

                    }
                });
    }
}
