/*
 * A custom toolbar that draws its own title, left text, right text, back icon and right icon from
 * an inflated layout instead of using the built-in Toolbar parts. Each constructor runs three
 * steps in a fixed order: initData fills the fields with defaults and then with any XML attribute
 * values, initView inflates the layout and finds the child views, and setView copies the fields
 * onto those views. setView needs the views that initView finds, so that order must stay. The
 * public setters change one field and then re-run setView, and the listener setters attach click
 * handlers directly to the child views.
 */
package com.dormevik.astro.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.dormevik.astro.R;
import com.dormevik.astro.utils.DensityUtil;

public class KToolbar extends Toolbar implements View.OnClickListener {

    private Context mContext;
    private TextView tv_title;
    private TextView tv_rightText;
    private TextView tv_leftText;

    private ImageView iv_back, iv_right;

    private String mTitle;
    private int mTitleTextColor;
    private int mTitleTextSize;
    private String mRightText;
    private String mLeftText;
    private boolean mNeedRight;
    private int mRightImageRes;
    private int mRightTextColor;
    private int mRightTextSize;
    private boolean mNeedBack;
    private boolean mIsWhite;

    public KToolbar(Context context) {
        super(context);
        initData(context, null, 0);
        initView(context);
        setView();
    }

    public KToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData(context, attrs, 0);
        initView(context);
        setView();
    }

    public KToolbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initData(context, attrs, defStyleAttr);
        initView(context);
        setView();
    }

    /**
     * Every field gets a default first, so a toolbar built in code without attributes is still
     * fully set up. Only when attrs is non-null are those defaults overwritten from the KToolbar
     * styleable.
     */
    private void initData(Context context, AttributeSet attrs, int defStyleAttr) {
        mContext = context;
        mTitle = "";
        mTitleTextColor = ContextCompat.getColor(context, R.color.text_primary);
        // The value is stored as pixels because setView applies it with COMPLEX_UNIT_PX. The XML
        // value read below is also in pixels, from getDimensionPixelSize.
        mTitleTextSize = DensityUtil.sp2px(18);
        mLeftText = "";
        mRightText = "";
        mRightTextColor = ContextCompat.getColor(context, R.color.text_primary);
        mRightTextSize = DensityUtil.sp2px(12);
        mNeedBack = false;
        mIsWhite = false;
        mNeedRight = false;
        mRightImageRes = R.mipmap.icon_add_s;
        if (null != attrs) {
            // The default style resource is 0, so only defStyleAttr and the inline attributes are
            // consulted. The TypedArray must be recycled after use.
            TypedArray typedArray = context.obtainStyledAttributes(attrs,
                    R.styleable.KToolbar, defStyleAttr, 0);
            // getString returns null when the attribute is absent, which replaces the "" default.
            // setView handles this with a null check for the title and TextUtils.isEmpty for the
            // left and right text.
            mTitle = typedArray.getString(R.styleable.KToolbar_titleText);
            mTitleTextColor = typedArray.getColor(R.styleable.KToolbar_titleTextColour, mTitleTextColor);
            mTitleTextSize = typedArray.getDimensionPixelSize(R.styleable.KToolbar_titleTextSize, mTitleTextSize);

            mLeftText = typedArray.getString(R.styleable.KToolbar_leftText);
            mRightText = typedArray.getString(R.styleable.KToolbar_rightText);
            mRightTextColor = typedArray.getColor(R.styleable.KToolbar_rightTextColor, mRightTextColor);
            mRightTextSize = typedArray.getDimensionPixelSize(R.styleable.KToolbar_rightTextSize, mRightTextSize);
            mNeedBack = typedArray.getBoolean(R.styleable.KToolbar_needBack, false);
            mIsWhite = typedArray.getBoolean(R.styleable.KToolbar_isWhite, false);
            mNeedRight = typedArray.getBoolean(R.styleable.KToolbar_needRight, false);
            mRightImageRes = typedArray.getResourceId(R.styleable.KToolbar_rightImage, R.mipmap.icon_add_s);
            typedArray.recycle();
        }

    }

    /**
     * Inflating with this as the root makes the layout's views children of the toolbar, so the
     * findViewById calls below search inside it.
     */
    private void initView(Context context) {
        inflate(context, R.layout.view_ktoolbar, this);
        tv_title = findViewById(R.id.ktoolbar_title_tv);
        tv_leftText = findViewById(R.id.ktoolbar_left_tv);
        tv_rightText = findViewById(R.id.ktoolbar_right_tv);
        tv_leftText = findViewById(R.id.ktoolbar_left_tv);
        iv_back = findViewById(R.id.ktoolbar_back_iv);
        iv_right = findViewById(R.id.ktoolbar_right_iv);
    }

    /**
     * Every call reapplies all fields. Views are only switched to VISIBLE here, except the right
     * icon, so when a condition is false a view keeps whatever visibility the layout or an earlier
     * call gave it.
     */
    private void setView() {
        tv_title.setText(mTitle == null ? "" : mTitle);
        tv_title.setTextColor(mTitleTextColor);
        tv_title.setTextSize(TypedValue.COMPLEX_UNIT_PX, mTitleTextSize);
        if (mNeedBack) {
            iv_back.setVisibility(VISIBLE);
        }
        // The back icon image is chosen whether or not mNeedBack is set: the white-variant flag
        // picks icon_back, otherwise icon_back_black is used.
        if (mIsWhite) {
            iv_back.setImageResource(R.mipmap.icon_back);
        } else {
            iv_back.setImageResource(R.mipmap.icon_back_black);
        }
        // The right icon needs both the flag and a non-zero resource id. For example, needRight
        // true with rightImage unset falls back to icon_add_s and shows it.
        if (mNeedRight && mRightImageRes != 0) {
            iv_right.setVisibility(VISIBLE);
            iv_right.setImageResource(mRightImageRes);
        }
        // Left text is shown only when the back icon is not requested.
        if (!mNeedBack && !TextUtils.isEmpty(mLeftText)) {
            tv_leftText.setVisibility(VISIBLE);
            tv_leftText.setText(mLeftText);
        }
        // Right text takes priority over the right icon. For example, needRight true with
        // rightText "Save" hides the icon and shows only the text.
        if (!TextUtils.isEmpty(mRightText)) {
            iv_right.setVisibility(GONE);
            tv_rightText.setVisibility(VISIBLE);
            tv_rightText.setText(mRightText);
            // A zero colour or size skips the call, which leaves the text view's own value in
            // place.
            if (mRightTextColor != 0) {
                tv_rightText.setTextColor(mRightTextColor);
            }
            if (mRightTextSize != 0) {
                tv_rightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, mRightTextSize);
            }
        }

    }

    public TextView getTitleView() {
        return tv_title;
    }

    /**
     * This takes a String, so it overloads Toolbar's setTitle(CharSequence) and does not override
     * it. A call with a String argument reaches this method and writes to the custom title view.
     */
    public void setTitle(String title) {
        this.mTitle = title;
        setView();
    }

    public void setRightText(String rightText) {
        this.mRightText = rightText;
        setView();
    }

    /**
     * The new icon appears only if mNeedRight is set, resId is non-zero and no right text is
     * present.
     */
    public void setRightRes(@DrawableRes int resId) {
        this.mRightImageRes = resId;
        setView();
    }

    @Override
    public void onClick(View v) {

    }

    public void setOnBackClickListener(OnClickListener onClickListener) {
        iv_back.setOnClickListener(onClickListener);
    }

    /**
     * The same listener goes on both the right text and the right icon, so it fires for whichever
     * of them setView made visible.
     */
    public void setOnRightClickListener(OnClickListener onClickListener) {
        tv_rightText.isFocused();
        tv_rightText.setOnClickListener(onClickListener);
        iv_right.setOnClickListener(onClickListener);
    }

    public void setOnLeftClickListener(OnClickListener onClickListener){
        tv_leftText.setOnClickListener(onClickListener);
    }
}
