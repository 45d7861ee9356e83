/*
 * Adapts a list of constellations for a horizontal wheel, with each item showing its name and
 * icon. The item at currentIndex is drawn with the larger text size in black, and every other item
 * with the smaller size in gray. When the wheel reports a change, setupView restyles the text
 * views already held in textList by matching their text against the name of the wheel's current
 * item.
 */
package com.dormevik.astro.widget.horizontalWheelView;

import android.content.Context;
import android.graphics.Color;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevik.astro.R;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.utils.Utils;
import com.dormevik.astro.widget.horizontalWheelView.adapter.AbstractWheelTextImageAdapter;

import java.util.List;

public class WheelTexImageAdapter extends AbstractWheelTextImageAdapter {

    List<ConstellationModel> wheelList;

    /**
     * maxsize and minsize are the text sizes for the selected item and the other items. The two
     * resource ids tell the base class which views in each item layout receive the text and the
     * image.
     */
    public WheelTexImageAdapter(Context context, List<ConstellationModel> wheelList, int selectedNum, int maxsize, int minsize) {
        super(context, R.layout.item_constellation_icon, 0, selectedNum, maxsize, minsize);
        this.wheelList = wheelList;
        setItemTextResource(R.id.dayNumber);
        setItemImageResource(R.id.signRight);
    }

    @Override
    public int getItemsCount() {
        return wheelList.size();
    }

    @Override
    protected CharSequence getItemText(int index) {
        return wheelList.get(index).getName();
    }

    @Override
    protected void setupItem(int index, TextView textView, android.widget.ImageView imageView) {
        // The model's icon value is turned into a drawable id by Utils.getImageID before it is
        // set.
        imageView.setImageResource(Utils.getImageID(wheelList.get(index).getIcon()));
        if (index == currentIndex) {
            textView.setTextSize(maxsize);
            textView.setTextColor(Color.BLACK);
        } else {
            textView.setTextSize(minsize);
            textView.setTextColor(Color.GRAY);
        }
    }

    protected void setupView(HorizontalWheelView wheel) {
        String currentName = (String) getItemText(wheel.getCurrentItem());
        int count = textList.size();
        // textList and imageList are read with the same index, so both must hold at least count
        // entries.
        for (int i = 0; i < count; i++) {
            TextView textView = (TextView) textList.get(i);
            android.widget.ImageView imageView = (ImageView) imageList.get(i);
            // Views are matched by their displayed name, not by position. Any items that share the
            // current name are all highlighted.
            if (currentName.equals(textView.getText().toString())) {
                textView.setTextSize(maxsize);
                textView.setTextColor(Color.BLACK);

            } else {
                textView.setTextSize(minsize);
                textView.setTextColor(Color.GRAY);
            }
        }
    }

    @Override
    public void onChange(HorizontalWheelView wheel) {
        setupView(wheel);
    }
}
