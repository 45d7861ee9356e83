/*
 * Builds and submits one archive record through a form with a name field, a cropped avatar and
 * pickers for tag, sex, birthday, birthplace and current address. onCreate binds the views,
 * requests the tag list, has mHandler start a background parse of region.json, and switches to
 * edit mode when the intent carries a "data" extra. Every picker callback writes both to its text
 * view and to the shared archivesModel. On commit the fields are checked in order, then
 * addArchives or updateArchives copies in the name and any new avatar and sends the model. The
 * region pickers open only after the parse posts MSG_LOAD_SUCCESS back to mHandler.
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
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import com.dormevik.astro.R;
import com.dormevik.astro.apiservice.ApiManager;
import com.dormevik.astro.listener.BaseCallBack;
import com.dormevik.astro.listener.BaseResponseCallBack;
import com.dormevik.astro.model.ArchivesModel;
import com.dormevik.astro.model.ArchivesTagModel;
import com.dormevik.astro.model.AreaModel;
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

public class ArchivesEditActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Message codes for mHandler: MSG_LOAD_DATA starts the region parse and MSG_LOAD_SUCCESS marks
     * its result as ready for the pickers.
     */
    private static final int MSG_LOAD_DATA = 1;
    private static final int MSG_LOAD_SUCCESS = 2;
    private static final int MSG_LOAD_FAILED = 3;

    /**
     * Holds the parsing thread, so a repeated MSG_LOAD_DATA does not start a second parse that
     * would append to options3Items again.
     */
    private Thread thread;
    private TextView tagTextView, sexTextView, birthdayTextView, placeTextView, addressTextView;
    private LinearLayout tagLinearLayout, sexLinearLayout, birthdayLinearLayout, placeLinearLayout, addressLinearLayout;
    private ToggleButton switchButton;
    private EditText nameEditText;
    private ImageView avatarImageView;
    private Button commitButton;
    private TimePickerView pvCustomTime;
    /**
     * Result of the picture selector. Its first entry's cut path is previewed as the avatar and
     * encoded on submit, and the list is passed back to the selector as the current selection.
     */
    private List<LocalMedia> selectList = new ArrayList<>();
    /**
     * Empty until getArchivesTag succeeds, which is why the tag row starts disabled.
     */
    private List<ArchivesTagModel> optionsTagItems = new ArrayList<>();
    private List<String> optionsSexItems = new ArrayList<>();

    /**
     * First level of the region picker. For each index i, options2Items.get(i) holds its children
     * and options3Items.get(i).get(j) holds the list for child j, so all three lists must stay
     * index-aligned.
     */
    private List<AreaModel> options1Items = new ArrayList<>();

    private List<List<AreaModel>> options2Items = new ArrayList<>();

    private List<List<List<AreaModel>>> options3Items = new ArrayList<>();
    /**
     * Written only on the main thread by mHandler, and read by the place and address rows before
     * they open the region picker.
     */
    private boolean isLoaded = false;
    /**
     * Working copy that every picker edits and that is sent on submit. In edit mode it is replaced
     * by the instance from the intent, so that record's values already pass validation.
     */
    private ArchivesModel archivesModel = new ArchivesModel();
    /**
     * Chooses updateArchives over addArchives on submit.
     */
    private boolean editMode = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_archives_edit);
        Intent intent = getIntent();
        ImmersionBar.with(this).statusBarColor(R.color.colorPrimaryDark).fitsSystemWindows(true).init();
        bindViews();
        // Asynchronous: the tag row is enabled only if this returns a non-empty list.
        getArchivesTag();
        // Posted rather than called, so handleMessage creates the parsing thread from the main
        // looper after onCreate returns.
        mHandler.sendEmptyMessage(MSG_LOAD_DATA);
        // Asks for storage access. Granting clears the picture selector's cache directory, and
        // denial only shows a toast, so the form stays usable either way.
        RxPermissions permissions = new RxPermissions(this);
        permissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Observer<Boolean>() {
                    @Override
                    public void onSubscribe(Disposable d) {

                    }

                    @Override
                    public void onNext(Boolean granted) {
                        if (granted) {
                            // 有存储权限，清理图片选择器的缓存
                            PictureFileUtils.deleteAllCacheDirFile(ArchivesEditActivity.this);

                        } else {
                            // 无存储权限
                            Toast.makeText(ArchivesEditActivity.this, ArchivesEditActivity.this.getString(R.string.picture_jurisdiction), Toast.LENGTH_SHORT)
                                    .show();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onComplete() {
                    }
                });

        // An extra that deserializes to null leaves editMode false, so submit takes the add path.
        if (intent.hasExtra("data")) {
            editMode = true;
            archivesModel = (ArchivesModel) intent.getSerializableExtra("data");
            if (archivesModel == null) {
                editMode = false;
            } else {
                // Only the views are filled here, because the model already carries these values
                // from the intent.
                setUserData(archivesModel);
            }
        }

    }

    private void getArchivesTag() {
        ApiManager.getInstance().getApiService().getArchivesTag().enqueue(new BaseCallBack<List<ArchivesTagModel>>() {
            @Override
            protected void onSuccess(List<ArchivesTagModel> data) {
                // A null or empty reply leaves the row disabled, so showTagPickerView never opens
                // over an empty list.
                if (data != null && data.size() > 0) {
                    tagLinearLayout.setEnabled(true);
                    optionsTagItems = data;
                }
            }

            @Override
            protected void onLoginLose() {
                startActivity(new Intent(ArchivesEditActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            protected void onFailed(String message) {
                Toasty.error(ArchivesEditActivity.this, message).show();
            }
        });
    }

    private void setUserData(ArchivesModel archives) {
        // Shows the stored avatar as a circle with a default placeholder. A non-empty getAvatar
        // also satisfies the avatar check on submit.
        Glide.with(this).load(archives.getAvatar()).apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.default_avatar)).into(avatarImageView);
        tagTextView.setText(archives.getTag());
        sexTextView.setText(archives.getSex());
        birthdayTextView.setText(archives.getBirthday());
        placeTextView.setText(archives.getBirthplace());
        addressTextView.setText(archives.getNowAddress());
        nameEditText.setText(archives.getName());
    }

    private void bindViews() {
        tagTextView = findViewById(R.id.tag_tv);
        sexTextView = findViewById(R.id.sex_tv);
        birthdayTextView = findViewById(R.id.birthday_tv);
        placeTextView = findViewById(R.id.place_tv);
        addressTextView = findViewById(R.id.address_tv);
        tagLinearLayout = findViewById(R.id.tag_ll);
        sexLinearLayout = findViewById(R.id.sex_ll);
        birthdayLinearLayout = findViewById(R.id.birthday_ll);
        placeLinearLayout = findViewById(R.id.place_ll);
        addressLinearLayout = findViewById(R.id.address_ll);
        switchButton = findViewById(R.id.switch_bt);
        nameEditText = findViewById(R.id.name_et);
        avatarImageView = findViewById(R.id.avatar_iv);
        commitButton = findViewById(R.id.commit_bt);
        // A disabled view does not fire its click listener, so the tag picker cannot open before
        // tags arrive.
        tagLinearLayout.setEnabled(false);
        tagLinearLayout.setOnClickListener(this);
        sexLinearLayout.setOnClickListener(this);
        birthdayLinearLayout.setOnClickListener(this);
        placeLinearLayout.setOnClickListener(this);
        addressLinearLayout.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        avatarImageView.setOnClickListener(this);
        // The current-address row is usable only while the switch is off, because on means the
        // current address follows the birthplace.
        addressLinearLayout.setEnabled(!switchButton.isChecked());
        switchButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Runs on both checking and unchecking. If a birthplace exists, the current
                // address text and coordinates are copied from it.
                addressLinearLayout.setEnabled(!isChecked);
                if (!StringUtils.isEmpty(archivesModel.getBirthplace())) {
                    archivesModel.setNowAddress(archivesModel.getBirthplace());
                    archivesModel.setNowLat(archivesModel.getBirthplaceLat());
                    archivesModel.setNowLng(archivesModel.getBirthplaceLng());
                    addressTextView.setText(archivesModel.getBirthplace());
                }
            }
        });
        // Order matters: showSexPickerView maps index 0 to the first label and every other index
        // to the second.
        optionsSexItems.add("男");
        optionsSexItems.add("女");
    }

    private void showSexPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // The same label is stored in the view and the model, and the model's
                        // value is what commit validation checks.
                        sexTextView.setText(options1 == 0 ? "男" : "女");
                        archivesModel.setSex(options1 == 0 ? "男" : "女");
                    }
                })

                .setTitleText("性别选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(optionsSexItems);//一级选择器
        pvOptions.show();
    }

    private void showTagPickerView() {
        OptionsPickerView pvOptions = new OptionsPickerBuilder(this,
                new OnOptionsSelectListener() {
                    @Override
                    public void onOptionsSelect(int options1, int option2, int options3, View v) {
                        // options1 indexes optionsTagItems directly, the same list given to
                        // setPicker, so the name, id and shown text come from one entry.
                        tagTextView.setText(optionsTagItems.get(options1).getTag());
                        archivesModel.setTag(optionsTagItems.get(options1).getTag());
                        archivesModel.setTagId(optionsTagItems.get(options1).getId());
                    }
                })

                .setTitleText("关系选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        pvOptions.setPicker(optionsTagItems);//一级选择器
        pvOptions.show();
    }

    /**
     * type: 1 ---- 出生地地址  2---- 当前居住地址
     */
    private void showPickerView(final int type) {// 弹出选择器

        OptionsPickerView pvOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String place = options1Items.get(options1).getPickerViewText()
                        + " " + options2Items.get(options1).get(options2).getName()
                        + " " + options3Items.get(options1).get(options2).get(options3).getName();
                if (type == 1) {
                    archivesModel.setBirthplace(place);
                    archivesModel.setBirthplaceLat(options3Items.get(options1).get(options2).get(options3).getLat());
                    archivesModel.setBirthplaceLng(options3Items.get(options1).get(options2).get(options3).getLng());
                    placeTextView.setText(place);
                    // With the switch on, a new birthplace is also copied into the current
                    // address, the same as the toggle handler does.
                    if (switchButton.isChecked()) {
                        archivesModel.setNowAddress(place);
                        archivesModel.setNowLat(options3Items.get(options1).get(options2).get(options3).getLat());
                        archivesModel.setNowLng(options3Items.get(options1).get(options2).get(options3).getLng());
                        addressTextView.setText(place);
                    }
                } else {
                    archivesModel.setNowAddress(place);
                    archivesModel.setNowLat(options3Items.get(options1).get(options2).get(options3).getLat());
                    archivesModel.setNowLng(options3Items.get(options1).get(options2).get(options3).getLng());
                    addressTextView.setText(place);
                }


            }
        })

                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .setOutSideCancelable(false)
                .build();

        // Relies on the three lists being index-aligned as initJsonData builds them.
        pvOptions.setPicker(options1Items, options2Items, options3Items);//三级选择器
        pvOptions.show();

    }


    /**
     * Runs on the background thread started by mHandler. It only fills the lists, and the main
     * thread learns they are ready through MSG_LOAD_SUCCESS.
     */
    private void initJsonData() {//解析数据

        String JsonData = new GetJsonDataUtil().getJson(this, "region.json");

        List<AreaModel> jsonBean = new Gson().fromJson(JsonData, new TypeToken<List<AreaModel>>() {
        }.getType());

        // The parsed top-level list is used as is for the first column.
        options1Items = jsonBean;

        List<List<AreaModel>> list = new ArrayList<>();
        for (int i = 0; i < jsonBean.size(); i++) {
            // The second column for entry i is that entry's own child list.
            list.add(jsonBean.get(i).getArea());
            List<List<AreaModel>> cityFilter = new ArrayList<>();
            for (int j = 0; j < jsonBean.get(i).getArea().size(); j++) {
                // A child with no children of its own gets its parent's child list as its third
                // column, so every (i, j) has a list. For example, cities A (no districts) and B
                // (districts x, y) give [[A, B], [x, y]].
                if (jsonBean.get(i).getArea().get(j).getArea() == null || jsonBean.get(i).getArea().get(j).getArea().size() == 0) {
                    cityFilter.add(jsonBean.get(i).getArea());
                } else {
                    cityFilter.add(jsonBean.get(i).getArea().get(j).getArea());
                }

            }
            // Appended to the existing field rather than replacing it, which is why the thread
            // guard matters.
            options3Items.add(cityFilter);
        }
        options2Items = list;

        // Sent from the worker thread so that isLoaded is set on the main thread.
        mHandler.sendEmptyMessage(MSG_LOAD_SUCCESS);
    }


    /**
     * Opens the gallery in single-select mode with a 1:1 circular crop and compression. The
     * request code 188 must match the check in onActivityResult.
     */
    private void selectAvatar() {
        PictureSelector.create(this)
                .openGallery(PictureMimeType.ofImage())// 只选图片
                .theme(R.style.picture_default_style)// 主题样式设置
                .loadImageEngine(GlideEngine.createGlideEngine())// 外部传入图片加载引擎
                .maxSelectNum(2)// 最大图片选择数量
                .minSelectNum(1)// 最小选择数量
                .imageSpanCount(4)// 每行显示个数
                .selectionMode(PictureConfig.SINGLE)// 单选
                .previewImage(true)// 是否可预览图片
                .isCamera(true)// 是否显示拍照按钮
                .isZoomAnim(true)// 图片列表点击 缩放效果
                .enableCrop(true)// 是否裁剪
                .compress(true)// 是否压缩
                .glideOverride(200, 200)// int glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .withAspectRatio(1, 1)// int 裁剪比例 1:1
                .hideBottomControls(false)// 显示uCrop工具栏
                .isGif(false)// 是否显示gif图片
                .freeStyleCropEnabled(true)// 裁剪框是否可拖拽
                .circleDimmedLayer(true)// 是否圆形裁剪
                .showCropFrame(false)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false
                .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false
                .openClickSound(false)// 是否开启点击声音
                .selectionMedia(selectList)// 是否传入已选图片
                .forResult(188);//结果回调onActivityResult code
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 188 is handled. The avatar is shown from the crop
        // file, but the image is only encoded when the form is submitted.
        if (resultCode == RESULT_OK && requestCode == 188) {
            // 图片选择结果回调
            selectList = PictureSelector.obtainMultipleResult(data);
            for (LocalMedia media : selectList) {
                Log.i("图片-----》", media.getPath());
            }
            // Uses the cropped file, which is the same path that addArchives and updateArchives
            // encode.
            Glide.with(this).load(selectList.get(0).getCutPath()).apply(RequestOptions.bitmapTransform(new CircleCrop())).into(avatarImageView);
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so its messages are handled
     * there, which keeps isLoaded and thread on one thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_LOAD_DATA:
                    // Creates the parsing thread at most once per activity instance.
                    if (thread == null) {//如果已创建就不再重新创建子线程了

                        thread = new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // 写子线程中的操作，解析省市区数据
                                initJsonData();
                            }
                        });
                        thread.start();
                    }
                    break;

                case MSG_LOAD_SUCCESS:
                    isLoaded = true;
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        // Hides the keyboard before any picker opens, so it cannot overlap the dialog.
        KeyboardUtils.hideSoftInput(this);
        switch (v.getId()) {
            case R.id.sex_ll:
                //性别选择
                showSexPickerView();
                break;
            case R.id.tag_ll:
                //关系选择
                showTagPickerView();
                break;
            case R.id.birthday_ll:
                //生日选择
                Calendar selectedDate = Calendar.getInstance();

                pvCustomTime = new TimePickerBuilder(this, new OnTimeSelectListener() {
                    @Override
                    public void onTimeSelect(Date date, View v) {
                        // Seconds are written as a literal 00, so a pick of 14:37 becomes
                        // "yyyy-MM-dd 14:37:00". The view and the model get the identical string.
                        birthdayTextView.setText(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:00"));
                        archivesModel.setBirthday(TimeUtils.date2String(date, "yyyy-MM-dd HH:mm:00"));
                    }
                })
                        .setLayoutRes(R.layout.pickerview_custom_time, new CustomListener() {

                            @Override
                            public void customLayout(View v) {
                                final TextView tvSubmit = v.findViewById(R.id.tv_finish);
                                final ImageView ivCancel = v.findViewById(R.id.iv_cancel);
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
                        .setDividerColor(0xFF24AD9D)
                        .setOutSideCancelable(false)
                        .build();

                pvCustomTime.show();
                break;
            case R.id.place_ll:
                //出生地点选择
                if (isLoaded) {
                    showPickerView(1);
                } else {
                    Toasty.warning(ArchivesEditActivity.this, "数据还在加载...").show();
                }
                break;
            case R.id.address_ll:
                //当前住址选择
                if (isLoaded) {
                    showPickerView(2);
                } else {
                    Toasty.warning(ArchivesEditActivity.this, "数据还在加载...").show();
                }
                break;
            case R.id.commit_bt:
                //提交
                if (StringUtils.isEmpty(archivesModel.getAvatar()) && selectList.size() < 1) {
                    Toasty.warning(ArchivesEditActivity.this, "请选择头像").show();
                    return;
                }
                // The trimmed text field is checked, because the model's name is overwritten from
                // it on submit.
                if (StringUtils.isEmpty(nameEditText.getText().toString().trim())) {
                    Toasty.warning(ArchivesEditActivity.this, "请输入名字").show();
                    return;
                }
                // These checks read the model, not the views, and stop at the first missing field,
                // so only one warning appears per tap.
                if (StringUtils.isEmpty(archivesModel.getTag())) {
                    Toasty.warning(ArchivesEditActivity.this, "请选择关系").show();
                    return;
                }
                if (StringUtils.isEmpty(archivesModel.getSex())) {
                    Toasty.warning(ArchivesEditActivity.this, "请选择性别").show();
                    return;
                }
                if (StringUtils.isEmpty(archivesModel.getBirthday())) {
                    Toasty.warning(ArchivesEditActivity.this, "请选择生日").show();
                    return;
                }
                if (StringUtils.isEmpty(archivesModel.getBirthplace())) {
                    Toasty.warning(ArchivesEditActivity.this, "请选择出生城市").show();
                    return;
                }
                if (StringUtils.isEmpty(archivesModel.getNowAddress())) {
                    Toasty.warning(ArchivesEditActivity.this, "请选择现在居住城市").show();
                    return;
                }

                // The model is complete here. Only the name and any new avatar are added inside
                // the chosen method.
                if (editMode) {
                    updateArchives();
                } else {
                    addArchives();
                }

                break;
            case R.id.avatar_iv:
                //头像
                selectAvatar();
                break;
        }
    }

    /**
     * Encodes the cropped image as Base64 into the avatar only when one was picked, stores the
     * trimmed name, then sends the model. On success it closes the form.
     */
    private void addArchives() {
        if (selectList.size() > 0) {
            archivesModel.setAvatar(Base64Util.convertBitmapString(selectList.get(0).getCutPath()));
        }
        archivesModel.setName(nameEditText.getText().toString().trim());
        ApiManager.getInstance().getApiService().addArchives(archivesModel).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                Toasty.success(ArchivesEditActivity.this, "添加档案成功").show();
                finish();
            }

            @Override
            protected void onLoginLose() {
                startActivity(new Intent(ArchivesEditActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            protected void onFailed(String errorMessage) {
                Toasty.error(ArchivesEditActivity.this, "添加档案sb").show();
            }
        });
    }

    /**
     * Copies the name text and any newly picked avatar into the model before sending. On success
     * it calls syncUserInfo on UserService before closing.
     */
    private void updateArchives() {
        archivesModel.setName(nameEditText.getText().toString());
        if (selectList.size() > 0) {
            archivesModel.setAvatar(Base64Util.convertBitmapString(selectList.get(0).getCutPath()));
        }
        ApiManager.getInstance().getApiService().updateArchives(archivesModel).enqueue(new BaseResponseCallBack() {
            @Override
            protected void onSuccess() {
                // Called before finish so the user info sync starts even though the form is
                // closing.
                UserService.getInstance().syncUserInfo();
                Toasty.success(ArchivesEditActivity.this, "修改档案成功").show();
                finish();
            }

            @Override
            protected void onLoginLose() {
                startActivity(new Intent(ArchivesEditActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            protected void onFailed(String errorMessage) {
                Toasty.error(ArchivesEditActivity.this, "修改档案失败").show();
            }
        });
    }
}
