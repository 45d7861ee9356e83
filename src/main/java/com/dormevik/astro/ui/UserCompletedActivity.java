/*
 * Collects profile details (avatar, nickname, sex, birthday, birthplace and current city) and
 * submits them as a UserCompleteModel through ApiManager. If the intent carries a "userData" map
 * from a third-party login, avatar and nick are prefilled from it. onCreate then posts
 * MSG_LOAD_DATA so mHandler starts a worker thread that parses region.json into three parallel
 * province, city and district lists. The resulting MSG_LOAD_SUCCESS sets isLoaded, and until then
 * the two city pickers refuse to open. Picker choices fill birthplaceCityModel and nowCityModel
 * and the gallery result fills selectList; the commit button validates these before updateUser
 * copies everything into updateModel and sends it.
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
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.StringUtils;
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
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.model.AreaModel;
import com.dormevik.astro.model.CityModel;
import com.dormevik.astro.model.UserCompleteModel;
import com.dormevik.astro.model.UserModel;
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
import java.util.regex.Pattern;

public class UserCompletedActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for mHandler: MSG_LOAD_DATA starts parsing and MSG_LOAD_SUCCESS marks the data
     * ready, while MSG_LOAD_FAILED reaches a branch that does nothing.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;
    /**
     * Both start as empty models, and their names stay empty until a picker fills them, which is
     * how commit detects a city that was never chosen.
     */
    private CityModel birthplaceCityModel = new CityModel();
    private CityModel nowCityModel = new CityModel();
    /**
     * Replaced as a whole by onActivityResult; only element 0 is ever read, for both the preview
     * and the upload.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    private RadioButton maleRadioButton;
    private EditText nickEditText;
    private ImageView avatarImageView;
    private TextView birthplaceTextView;
    private TextView nowAddressTextView;
    private Button commitButton;
    /**
     * Set only when the intent carried "userData"; in that case commit may proceed without a
     * picked image, because updateModel already holds the avatar url.
     */
    private boolean isThirdLogin;
    private TextView birthdayTextView;
    /**
     * Rebuilt on each birthday tap. The custom layout's buttons reach the picker through this
     * field, which is assigned by build() before show() makes those buttons reachable.
     */
    private TimePickerView pvCustomTime;

    /**
     * 省份
     */
    private List<AreaModel> options1Items = new ArrayList<>();

    /**
     * 城市
     */
    private List<List<AreaModel>> options2Items = new ArrayList<>();

    /**
     * 地区
     */
    private List<List<List<AreaModel>>> options3Items = new ArrayList<>();

    /**
     * Kept so that a repeated MSG_LOAD_DATA never starts a second parse.
     */
    private Thread thread;

    /**
     * Written on the main thread by mHandler after the worker posts MSG_LOAD_SUCCESS; it gates
     * both city pickers.
     */
    private boolean isLoaded = false;

    /**
     * Accumulates values from setUserData and then updateUser; the same instance is sent on each
     * commit.
     */
    private UserCompleteModel updateModel = new UserCompleteModel();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_completed);
        ImmersionBar.with(this).transparentStatusBar().init();
        Intent intent = getIntent();

        bindViews();

        // The extra is cast to a String map; setUserData reads its iconurl, name and gender
        // entries.
        if (intent.hasExtra("userData")) {
            Map<String, String> userData = (Map<String, String>) intent.getSerializableExtra("userData");
            isThirdLogin = true;
            setUserData(userData);
        }

        // Parsing is started via the handler rather than directly, so the worker thread is created
        // from handleMessage.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);

        // Once storage write permission is granted the picture library's cache directory is
        // cleared; a refusal only shows a toast.
        new RxPermissions(this).request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            // 这里是拥有权限的情况
                            PictureFileUtils.deleteAllCacheDirFile(UserCompletedActivity.this);
                        } else {
                            // 这里是拒绝给APP内存卡权限，弹窗提示用户需要提供权限
                            Toast.makeText(UserCompletedActivity.this,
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

    private void setUserData(Map<String, String> userData) {
        // The avatar is loaded circular with a default placeholder, and Config.AVATAR_OPTIONS is
        // applied on top.
        Glide.with(this).load(userData.get("iconurl")).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.default_avatar)).apply(Config.AVATAR_OPTIONS).into(avatarImageView);
        nickEditText.setText(userData.get("name"));
        // updateUser later overwrites sex from the radio button and nick from the text field, so
        // of these three only the avatar url can reach the request, and only when no new image is
        // picked.
        updateModel.setAvatar(userData.get("iconurl"));
        updateModel.setSex(userData.get("gender"));
        updateModel.setNick(userData.get("name"));
    }

    private void bindViews() {
        maleRadioButton = findViewById(R.id.male_cb);
        nickEditText = findViewById(R.id.nick_et);
        birthplaceTextView = findViewById(R.id.birthplace_tv);
        birthplaceTextView.setOnClickListener(this);
        nowAddressTextView = findViewById(R.id.address_tv);
        nowAddressTextView.setOnClickListener(this);
        avatarImageView = findViewById(R.id.item_avatar_iv);
        avatarImageView.setOnClickListener(this);
        commitButton = findViewById(R.id.commit_bt);
        commitButton.setOnClickListener(this);
        birthdayTextView = findViewById(R.id.birthday_tv);
        birthdayTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Hidden first so the nickname keyboard does not stay over the picker or the warning that
        // follows.
        KeyboardUtils.hideSoftInput(UserCompletedActivity.this);
        switch (v.getId()) {
            case R.id.birthplace_tv:
                if (isLoaded) {
                    // Type 1 writes the birthplace; any other value writes the current address.
                    showPickerView(1);
                } else {
                    Toasty.warning(UserCompletedActivity.this, "数据还在加载...").show();
                }
                break;
            case R.id.item_avatar_iv:
                selectAvatar();
                break;
            case R.id.commit_bt:
                // Checks run in order (avatar unless third-party, birthplace, current city, then
                // nickname), and the first failure shows a warning and returns without calling
                // updateUser.
                if (!isThirdLogin && selectList.size() < 1) {
                    Toasty.warning(UserCompletedActivity.this, "请选择头像").show();
                    return;
                }

                if (StringUtils.isEmpty(birthplaceCityModel.getName())) {
                    Toasty.warning(UserCompletedActivity.this, "请选择出生城市").show();
                    return;
                }

                if (StringUtils.isEmpty(nowCityModel.getName())) {
                    Toasty.warning(UserCompletedActivity.this, "请选择现在居住城市").show();
                    return;
                }

                // Accepts one or more ASCII letters, digits or characters in U+4E00..U+9FA5 and
                // nothing else. For example "Li3" passes, while "Li Lei" fails on the space and an
                // empty nick fails because + needs at least one character. The untrimmed text is
                // tested, so surrounding spaces fail here even though updateUser trims.
                String cnEnPattern = "^^[a-zA-Z0-9\\u4E00-\\u9FA5]+$";
                Pattern cnEnReg = Pattern.compile(cnEnPattern);
                if (!cnEnReg.matcher(nickEditText.getText().toString()).matches()) {
                    Toasty.warning(UserCompletedActivity.this, "姓名只能英文或者中文！").show();
                    return;
                }

                updateUser();
                break;
            case R.id.address_tv:
                if (isLoaded) {
                    showPickerView(2);
                } else {
                    Toasty.warning(UserCompletedActivity.this, "数据还在加载...").show();
                }
                break;

            case R.id.birthday_tv:
                // The picker opens at the current date and time.
                Calendar selectedDate = Calendar.getInstance();

                pvCustomTime = new TimePickerBuilder(UserCompletedActivity.this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {//选中事件回调
                        // Seconds are written as 00 because setType hides that column; picking
                        // 1990-05-01 08:30 gives "1990-05-01 08:30:00".
                        birthdayTextView.setText(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:00"));
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                                ImageView ivCancel = v.findViewById(R.id.iv_cancel);
                                tvSubmit.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // returnData hands the current wheel selection to
                                        // onTimeSelect. The cancel icon dismisses without it, so
                                        // the birthday text keeps its previous value.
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
                        .setDividerColor(0xFF24AD9D)
                        .setOutSideCancelable(false)
                        .build();

                pvCustomTime.show();
                break;
        }
    }

    private void updateUser() {
        showLoading();

        // A picked image replaces the third-party avatar url with a Base64 string of the cropped
        // file; with no pick, updateModel keeps the url set by setUserData.
        if (selectList.size() > 0) {
            updateModel.setAvatar(Base64Util.convertBitmapString(selectList.get(0).getCutPath()));
        }
        // The birthday is whatever text the view currently shows, since commit does not validate
        // it.
        updateModel.setBirthday(birthdayTextView.getText().toString());
        updateModel.setBirthplace(birthplaceCityModel.getName());
        updateModel.setBirthplaceLat(birthplaceCityModel.getLat());
        updateModel.setBirthplaceLng(birthplaceCityModel.getLng());
        updateModel.setNowAddress(nowCityModel.getName());
        updateModel.setNowLat(nowCityModel.getLat());
        updateModel.setNowLng(nowCityModel.getLng());
        updateModel.setNick(nickEditText.getText().toString().trim());
        // Sex comes only from the male radio button: checked gives "男", anything else gives "女".
        updateModel.setSex(maleRadioButton.isChecked() ? "男" : "女");

        // Success and session loss both close this screen with the loading dialog dismissed. On
        // failure the screen stays open with the error shown, so the user can submit again.
        ApiManager.getInstance().getApiService().updateUser(updateModel).enqueue(new BaseCallBack<UserModel>() {
            @Override
            protected void onSuccess(UserModel userModel) {
                // The returned user is stored through UserService before the screen finishes.
                UserService.getInstance().saveUser(userModel);
                Toasty.success(UserCompletedActivity.this, "用户信息更新成功").show();
                dismissLoading();
                finish();
            }

            @Override
            protected void onLoginLose() {
                startActivity(new Intent(UserCompletedActivity.this, LoginActivity.class));
                dismissLoading();
                finish();
            }

            @Override
            protected void onFailed(String err) {
                Toasty.error(UserCompletedActivity.this, err).show();
                dismissLoading();
            }
        });
    }

    private void showPickerView(int type) {// 弹出选择器
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String address = options1Items.get(options1).getPickerViewText()
                        + " "
                        + options2Items.get(options1).get(options2).getName()
                        + " "
                        + options3Items.get(options1).get(options2).get(options3).getName();
                // The three indices address the parallel lists built by initJsonData, and the
                // coordinates come from the third-level entry. For example, selection (2,0,5)
                // joins province 2, its city 0 and options3Items[2][0][5] with spaces. Where a
                // city has no districts, that third list holds the province's cities, so the third
                // name and coordinates belong to a city entry.
                if (type == 1) {
                    birthplaceCityModel.setName(address);
                    birthplaceCityModel.setLat(options3Items.get(options1).get(options2).get(options3).getLat());
                    birthplaceCityModel.setLng(options3Items.get(options1).get(options2).get(options3).getLng());
                    birthplaceTextView.setText(address);
                } else {
                    nowCityModel.setName(address);
                    nowCityModel.setLat(options3Items.get(options1).get(options2).get(options3).getLat());
                    nowCityModel.setLng(options3Items.get(options1).get(options2).get(options3).getLng());
                    nowAddressTextView.setText(address);
                }
            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // The three lists must already be complete, which the isLoaded check in onClick ensures
        // before this is called.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();
    }

    private void initJsonData() {

        // Runs on the worker thread. region.json must be a JSON array of AreaModel, where getArea
        // nests cities under provinces and districts under cities.
        String JsonData = new GetJsonDataUtil().getJson(this, "region.json");
        List<AreaModel> areaModels = new Gson().fromJson(JsonData, new TypeToken<List<AreaModel>>() {
        }.getType());

        options1Items = areaModels;

        // These locals shadow the fields. City lists are gathered here and published only at the
        // end, while each province's district lists are appended to the options3Items field as
        // soon as that province is done.
        List<List<AreaModel>> options2Items = new ArrayList<>();

        //添加城市数据
        for (int i = 0; i < areaModels.size(); i++) {
            List<AreaModel> childrenList = areaModels.get(i).getArea();
            options2Items.add(childrenList);

            List<List<AreaModel>> options3Items = new ArrayList<>();
            for (int j = 0; j < areaModels.get(i).getArea().size(); j++) {
                //该城市对应地区所有数据
                if (areaModels.get(i).getArea().get(j).getArea() == null || areaModels.get(i).getArea().get(j).getArea().size() == 0) {
                    options3Items.add(areaModels.get(i).getArea());
                } else {
                    options3Items.add(areaModels.get(i).getArea().get(j).getArea());
                }
            }
            this.options3Items.add(options3Items);
        }
        this.options2Items = options2Items;
        // Signals the main thread, which sets isLoaded there rather than from this worker.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }

    /**
     * Created without a Looper argument, so it binds to the Looper of the thread running field
     * initialization, the one constructing the activity.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // thread stays non-null after the parse ends, so at most one parse runs per
                    // activity instance.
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

    private void selectAvatar() {
        // Opens a single-selection gallery with camera, 1:1 cropping under a circular dimmed
        // layer, and compression. The current selectList is passed in to preselect it, and the
        // result returns to onActivityResult under request code 188.
        PictureSelector.create(UserCompletedActivity.this)
                .openGallery(PictureMimeType.ofImage())
                .theme(R.style.picture_default_style)// 主题样式设置
                .loadImageEngine(GlideEngine.createGlideEngine())
                .maxSelectNum(2)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 多选 or 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(200, 200)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// 裁剪比例 如16:9 3:2 3:4 1:1 可自定义
                .hideBottomControls(false)// 是否隐藏uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)
                .showCropGrid(false)
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 传入已选图片
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 is handled; a cancelled pick leaves selectList
        // and the avatar as they were.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片、视频、音频选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            // 例如 LocalMedia 里面返回三种path
            // 1.media.getPath(); 为原图path
            // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
            // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
            for (LocalMedia media : selectList) {
                Log.i("图片-----》", media.getPath());
            }
            // The preview uses the cropped path, the same path updateUser encodes for upload.
            Glide.with(UserCompletedActivity.this).load(selectList.get(0).getCutPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarImageView);
        }
    }
}
