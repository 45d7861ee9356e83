/*
 * Feeds a cursor wheel layout one image per ConstellationModel in the given list. getCount and
 * getItem read straight from the list, and getView inflates a fresh item layout for each position
 * and sets its picture from the resource id that Utils.getImageID returns for the model's icon.
 */
package com.dormevik.astro.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.dormevik.astro.R;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.utils.Utils;

import github.hellocsl.cursorwheel.CursorWheelLayout;

import java.util.List;

public class WheelImageAdapter extends CursorWheelLayout.CycleWheelAdapter {
    private List<ConstellationModel> mMenuItemDatas;
    private Context mContext;
    private LayoutInflater mLayoutInflater;

    public WheelImageAdapter(Context context, List<ConstellationModel> menuItemDatas) {
        mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mMenuItemDatas = menuItemDatas;
    }

    @Override
    public int getCount() {
        // A null list counts as zero items, so the wheel never calls getItem on it.
        return mMenuItemDatas == null ? 0 : mMenuItemDatas.size();
    }

    @Override
    public View getView(View parent, int position) {
        ConstellationModel data = getItem(position);
        // A new view is inflated on every call, with no parent and no attaching, so item views are
        // never reused between positions.
        View itemView = mLayoutInflater.inflate(R.layout.wheel_image_item, null, false);
        ImageView iv = itemView.findViewById(R.id.wheel_menu_item_iv);

        // 设置内容图片
       iv.setImageResource(Utils.getImageID(data.getIcon()));

        return itemView;
    }

    @Override
    public ConstellationModel getItem(int position) {
        // There is no null or range check here: positions must lie in 0 to getCount() - 1, and an
        // out-of-range index makes List.get throw IndexOutOfBoundsException.
        return mMenuItemDatas.get(position);
    }
}
