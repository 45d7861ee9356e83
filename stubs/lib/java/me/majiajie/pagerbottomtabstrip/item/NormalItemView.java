/*
 * Stand-in for PagerBottomTabStrip's NormalItemView (me.majiajie.pagerbottomtabstrip.item), written
 * from the app's calls: an icon over a title, each in its checked or default form.
 */
package me.majiajie.pagerbottomtabstrip.item;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NormalItemView extends BaseTabItem {
    private final ImageView icon;
    private final TextView title;
    private int drawable, checkedDrawable;
    private int textDefaultColor = 0xff56abe4, textCheckedColor = 0xff56abe4;
    private boolean checked;

    public NormalItemView(Context context) {
        super(context);
        LinearLayout box = new LinearLayout(context);
        box.setOrientation(LinearLayout.VERTICAL);
        box.setGravity(Gravity.CENTER);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics());
        icon = new ImageView(context);
        box.addView(icon, new LinearLayout.LayoutParams(size, size));
        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        title.setGravity(Gravity.CENTER);
        box.addView(title);
        addView(box, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void initialize(int drawableRes, int checkedDrawableRes, String title) {
        drawable = drawableRes;
        checkedDrawable = checkedDrawableRes;
        this.title.setText(title);
        setChecked(checked);
    }

    public void setTextDefaultColor(int color) {
        textDefaultColor = color;
        setChecked(checked);
    }

    public void setTextCheckedColor(int color) {
        textCheckedColor = color;
        setChecked(checked);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        icon.setImageResource(checked ? checkedDrawable : drawable);
        title.setTextColor(checked ? textCheckedColor : textDefaultColor);
    }
}
