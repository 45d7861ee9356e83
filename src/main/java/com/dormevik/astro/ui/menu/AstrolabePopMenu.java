/*
 * A dialog for editing chart settings: symbol style, simple or professional mode, house system,
 * colour style and chart type. On creation it reads an AstrolabeSystem from AstrolabeService and
 * runs each change helper with the stored value, so the highlighted buttons match the current
 * settings. Every helper except changeType both repaints its button group and writes the chosen
 * value back into that same object. Setting clicks only edit the object in memory; the commit
 * button alone saves it and reloads the chart, while close dismisses without saving. Chart-type
 * entries work differently: they post an EventBus message or open login, then close the dialog at
 * once.
 */
package com.dormevik.astro.ui.menu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import com.dormevik.astro.R;
import com.dormevik.astro.model.AstrolabeSystem;
import com.dormevik.astro.model.EventBusMessage;
import com.dormevik.astro.service.AstrolabeService;
import com.dormevik.astro.service.UserService;
import com.dormevik.astro.ui.LoginActivity;

import es.dmoral.toasty.Toasty;

import org.greenrobot.eventbus.EventBus;

/**
 * 星盘设置弹窗
 */
public class AstrolabePopMenu extends DialogFragment implements View.OnClickListener {

    // 宫位计算系统按钮
    private Button placidusButton;

    /**
     * Highlighted for house index 1, which changeHouse stores as house system "K".
     */
    private Button kochButton;

    /**
     * Highlighted for house index 2, which changeHouse stores as house system "A".
     */
    private Button equalButton;

    // 标准样式按钮
    private Button icoButton;

    // 文字样式按钮
    private Button textButton;

    // 专业样式按钮
    private Button proButton;

    // 简单样式按钮
    private Button simpleButton;

    // 关闭按钮
    private Button closeButton;

    // 提交按钮
    private Button commitButton;

    // 自己的盘
    private LinearLayout selfButton;

    // 今日盘
    private LinearLayout todayButton;

    // 天命盘
    private LinearLayout fateButton;

    // 合盘
    private LinearLayout combineButton;

    // 蓝色样式
    private LinearLayout blueButton;

    // 樱桃样式
    private LinearLayout ceriseButton;

    // 木质样式
    private LinearLayout woodButton;

    // 天空样式
    private LinearLayout skyButton;

    /**
     * Icon and label pairs for the four chart types; changeType gives the chosen pair its checked
     * icon and colorPrimary text, and every other pair its plain icon and text_hint colour.
     */
    private TextView selfTextView;

    private ImageView selfImageView;

    private TextView fateTextView;

    private ImageView fateImageView;

    private TextView todayTextView;

    private ImageView todayImageView;

    private TextView combineTextView;

    private ImageView combineImageView;

    /**
     * Assigned in onCreateView before any change helper runs; all helpers except changeType write
     * into it, and the commit button passes it to saveAstrolabeSystem.
     */
    private AstrolabeSystem astrolabeSystem;

    private Activity activity;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The title feature must be requested before the view is made: the dialog takes it as its
        // content as soon as onCreateView returns, and requestFeature throws once content is set.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        // Inflated with attachToRoot false because the fragment attaches the returned view itself.
        View view = inflater.inflate(R.layout.menu_astrolabe_pop, container, false);
        icoButton = view.findViewById(R.id.menu_ico_bt);
        textButton = view.findViewById(R.id.menu_text_bt);

        simpleButton = view.findViewById(R.id.menu_a32_bt);
        proButton = view.findViewById(R.id.menu_pro_bt);
        placidusButton = view.findViewById(R.id.menu_placidus_bt);
        kochButton = view.findViewById(R.id.menu_koch_bt);
        equalButton = view.findViewById(R.id.menu_equal_bt);
        closeButton = view.findViewById(R.id.menu_close_bt);
        commitButton = view.findViewById(R.id.menu_commit_bt);

        selfButton = view.findViewById(R.id.menu_self_ll);
        todayButton = view.findViewById(R.id.menu_today_ll);
        fateButton = view.findViewById(R.id.menu_fate_ll);
        combineButton = view.findViewById(R.id.menu_combine_ll);

        blueButton = view.findViewById(R.id.menu_style_bule_ll);
        ceriseButton = view.findViewById(R.id.menu_style_cerise_ll);
        woodButton = view.findViewById(R.id.menu_style_wood_ll);
        skyButton = view.findViewById(R.id.menu_style_sky_ll);

        selfTextView = view.findViewById(R.id.meni_self_tv);
        selfImageView = view.findViewById(R.id.menu_self_iv);
        fateTextView = view.findViewById(R.id.menu_fate_tv);
        fateImageView = view.findViewById(R.id.menu_fate_iv);
        todayTextView = view.findViewById(R.id.menu_today_tv);
        todayImageView = view.findViewById(R.id.menu_today_iv);
        combineTextView = view.findViewById(R.id.menu_combine_tv);
        combineImageView = view.findViewById(R.id.menu_combine_iv);


        // Every clickable view routes to this fragment's onClick, which dispatches on the view id.
        icoButton.setOnClickListener(this);
        textButton.setOnClickListener(this);
        simpleButton.setOnClickListener(this);
        proButton.setOnClickListener(this);
        placidusButton.setOnClickListener(this);
        kochButton.setOnClickListener(this);
        equalButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        selfButton.setOnClickListener(this);
        todayButton.setOnClickListener(this);
        fateButton.setOnClickListener(this);
        combineButton.setOnClickListener(this);

        blueButton.setOnClickListener(this);
        ceriseButton.setOnClickListener(this);
        woodButton.setOnClickListener(this);
        skyButton.setOnClickListener(this);

        // Must come before the change calls below, since those helpers write into astrolabeSystem
        // and would hit a null field otherwise. Replaying the stored values also normalises some
        // of them: a stored house type of 5 falls into changeHouse's else branch, highlights
        // Placidus and stores "P".
        astrolabeSystem = AstrolabeService.getAstrolabeSystem();
        changeStyle(astrolabeSystem.getStyle());
        changeHouse(astrolabeSystem.getHouseSystemType());
        // A stored value of 0 selects simple mode; any other value selects professional mode and
        // becomes true in setPro.
        changePro(astrolabeSystem.getIsPro());
        changeSymbol(astrolabeSystem.getSymbol());
        // Only repaints the chart-type row; the type is never written back to astrolabeSystem
        // here.
        changeType(astrolabeSystem.getType());

        return view;
    }



    /**
     * 切换符号
     * @param symbol 0图标，1文字
     */
    private void changeSymbol(int symbol) {
        // Any value other than 0 highlights the text button, yet the value is stored as given, so
        // 2 shows text and saves 2.
        if (symbol == 0) {
            icoButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
            textButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
        } else {
            icoButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            textButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
        }
        astrolabeSystem.setSymbol(symbol);
    }

    /**
     * 切换样式
     * @param style 0蓝色，1樱桃，2木质，3天空
     */
    private void changeStyle(int style) {
        // An out-of-range style reaches the else branch and highlights blue, but the original
        // value is still stored below, so 7 shows blue and saves 7.
        if (style == 0) {
            blueButton.setBackgroundResource(R.drawable.bg_astrolabe_style);
            ceriseButton.setBackground(null);
            woodButton.setBackground(null);
            skyButton.setBackground(null);
        } else if (style == 1) {
            blueButton.setBackground(null);
            ceriseButton.setBackgroundResource(R.drawable.bg_astrolabe_style);
            woodButton.setBackground(null);
            skyButton.setBackground(null);
        } else if (style == 2) {
            blueButton.setBackground(null);
            ceriseButton.setBackground(null);
            woodButton.setBackgroundResource(R.drawable.bg_astrolabe_style);
            skyButton.setBackground(null);
        } else if (style == 3) {
            blueButton.setBackground(null);
            ceriseButton.setBackground(null);
            woodButton.setBackground(null);
            skyButton.setBackgroundResource(R.drawable.bg_astrolabe_style);
        } else {
            blueButton.setBackgroundResource(R.drawable.bg_astrolabe_style);
            ceriseButton.setBackground(null);
            woodButton.setBackground(null);
            skyButton.setBackground(null);
        }
        astrolabeSystem.setStyle(style);
    }

    /**
     * 切换专业模式
     * @param pro 0简单，其他为专业
     */
    private void changePro(int pro) {
        if (pro == 0) {
            simpleButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
            proButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
        } else {
            simpleButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            proButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
        }
        // Converts the int selection into the model's boolean, for example 1 becomes true and 0
        // becomes false.
        astrolabeSystem.setPro(pro != 0);
    }

    /**
     * 切换宫位计算系统
     * @param house 0 Placidus，1 Koch，2 等宫制
     */
    private void changeHouse(int house) {
        // Maps the house index to the single-letter code saved in the model; unknown indices fall
        // back to Placidus and "P", the same as index 0.
        if (house == 0) {
            placidusButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
            kochButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            equalButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            astrolabeSystem.setHouseSystem("P");
        } else if (house == 1) {
            placidusButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            kochButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
            equalButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            astrolabeSystem.setHouseSystem("K");
        } else if (house == 2) {
            placidusButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            kochButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            equalButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
            astrolabeSystem.setHouseSystem("A");
        } else {
            placidusButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt_checked);
            kochButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            equalButton.setBackgroundResource(R.drawable.bg_astrolabe_menu_bt);
            astrolabeSystem.setHouseSystem("P");
        }
    }

    /**
     * 切换盘型
     * @param type 0自己， 1今日，2天命，3合盘
     */
    private void changeType(int type) {
        // There is no else branch, so a type outside 0 to 3 leaves the icons and colours as they
        // already are.
        if (type == 0) {
            selfImageView.setImageResource(R.mipmap.icon_astrolabe_self_checked);
            selfTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
            todayImageView.setImageResource(R.mipmap.icon_astrolabe_today);
            todayTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            fateImageView.setImageResource(R.mipmap.icon_astrolabe_fate);
            fateTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            combineImageView.setImageResource(R.mipmap.icon_astrolabe_compine);
            combineTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
        } else if (type == 1) {
            selfImageView.setImageResource(R.mipmap.icon_astrolabe_self);
            selfTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            todayImageView.setImageResource(R.mipmap.icon_astrolabe_today_checked);
            todayTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
            fateImageView.setImageResource(R.mipmap.icon_astrolabe_fate);
            fateTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            combineImageView.setImageResource(R.mipmap.icon_astrolabe_compine);
            combineTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
        } else if (type == 2) {
            selfImageView.setImageResource(R.mipmap.icon_astrolabe_self);
            selfTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            todayImageView.setImageResource(R.mipmap.icon_astrolabe_today);
            todayTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            fateImageView.setImageResource(R.mipmap.icon_astrolabe_fate_checked);
            fateTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
            combineImageView.setImageResource(R.mipmap.icon_astrolabe_compine);
            combineTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
        } else if (type == 3) {
            selfImageView.setImageResource(R.mipmap.icon_astrolabe_self);
            selfTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            todayImageView.setImageResource(R.mipmap.icon_astrolabe_today);
            todayTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            fateImageView.setImageResource(R.mipmap.icon_astrolabe_fate);
            fateTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.text_hint));
            combineImageView.setImageResource(R.mipmap.icon_astrolabe_compine_checked);
            combineTextView.setTextColor(ContextCompat.getColor(getContext(),R.color.colorPrimary));
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {

        super.onActivityCreated(savedInstanceState);
        // The transparent window background lets the layout's own drawable show instead of the
        // dialog frame. The width is set to match the parent so the panel spans the screen, while
        // its height follows the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        getDialog().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onClick(View v) {
        // Setting buttons change only the in-memory model and keep the dialog open; chart-type
        // entries and close always dismiss it.
        switch (v.getId()) {
            case R.id.menu_ico_bt:
                changeSymbol(0);
                break;
            case R.id.menu_text_bt:
                changeSymbol(1);
                break;
            case R.id.menu_a32_bt:
                changePro(0);
                break;
            case R.id.menu_pro_bt:
                changePro(1);
                break;
            case R.id.menu_placidus_bt:
                changeHouse(0);
                break;
            case R.id.menu_koch_bt:
                changeHouse(1);
                break;
            case R.id.menu_equal_bt:
                changeHouse(2);
                break;
            // Closes without saving, so edits made through the setting buttons are not passed to
            // saveAstrolabeSystem.
            case R.id.menu_close_bt:
                dismiss();
                break;
            // The only path that persists the edits; the save runs before the chart reload, and
            // the dialog closes last.
            case R.id.menu_commit_bt:
                // 保存信息
                AstrolabeService.saveAstrolabeSystem(astrolabeSystem);
                // 重新加载星盘
                AstrolabeService.loadAstrolabe();
                // 关闭弹窗
                dismiss();
                break;
            // When logged in, this posts the self-chart sync event and marks type 0. Otherwise it
            // opens LoginActivity and leaves the highlight unchanged. The dialog closes in both
            // cases.
            case R.id.menu_self_ll:
                if (UserService.getInstance().isLogin()) {
                    EventBus.getDefault().post(EventBusMessage.SYNC_ASTROLABE_SELF);
                    changeType(0);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }

                dismiss();
                break;
            // The today chart needs no login check, unlike the self and fate charts.
            case R.id.menu_today_ll:
                changeType(1);
                EventBus.getDefault().post(EventBusMessage.SYNC_ASTROLABE_TODAY);
                dismiss();
                break;
            // Same login gate as the self chart: a logged-in user gets the fate sync event and
            // type 2, anyone else is sent to LoginActivity.
            case R.id.menu_fate_ll:
                if (UserService.getInstance().isLogin()) {
                    EventBus.getDefault().post(EventBusMessage.SYNC_ASTROLABE_FATE);
                    changeType(2);
                } else {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
                dismiss();
                break;
            // Only shows a warning toast and closes; changeType(3) is never reached from this
            // click.
            case R.id.menu_combine_ll:
                Toasty.warning(getContext(), "近日开放").show();
                dismiss();
                break;
            // Style clicks only move the highlight and update the model; nothing is saved until
            // commit.
            case R.id.menu_style_bule_ll:
                changeStyle(0);
                break;
            case R.id.menu_style_cerise_ll:
                changeStyle(1);
                break;
            case R.id.menu_style_wood_ll:
                changeStyle(2);
                break;
            case R.id.menu_style_sky_ll:
                changeStyle(3);
                break;
            default:
                break;
        }
    }
}
