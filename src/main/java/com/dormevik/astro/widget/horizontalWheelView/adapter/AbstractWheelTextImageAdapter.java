/*
 * Inflates one view per item from itemResourceId, sets its text from getItemText and passes its
 * text and image views to the subclass's setupItem. Each getItem call appends those views to
 * textList and imageList, so once the wheel has built its children, entry i belongs to item i and
 * onChange can restyle them all. currentIndex, maxsize and minsize are only stored here, for
 * subclasses to use.
 */
package com.dormevik.astro.widget.horizontalWheelView.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormevik.astro.widget.horizontalWheelView.HorizontalWheelView;

import java.util.ArrayList;

/**
 * Base of the wheel adapters whose items are a text and an image inflated from one layout; every
 * item made is kept in textList/imageList so a subclass can restyle them all.
 */
public abstract class AbstractWheelTextImageAdapter {
    protected Context context;
    protected LayoutInflater inflater;
    protected int itemResourceId;
    protected int itemTextResourceId;
    /**
     * Read at inflation time, so setItemImageResource must be called before the wheel builds its
     * items.
     */
    protected int itemImageResourceId;
    protected int currentIndex;
    protected int maxsize;
    protected int minsize;
    protected ArrayList<View> textList = new ArrayList<>();
    protected ArrayList<View> imageList = new ArrayList<>();

    protected AbstractWheelTextImageAdapter(Context context, int itemResource, int itemTextResource, int currentIndex, int maxsize, int minsize) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.itemResourceId = itemResource;
        this.itemTextResourceId = itemTextResource;
        this.currentIndex = currentIndex;
        this.maxsize = maxsize;
        this.minsize = minsize;
    }

    public void setItemTextResource(int itemTextResourceId) {
        this.itemTextResourceId = itemTextResourceId;
    }

    public void setItemImageResource(int itemImageResourceId) {
        this.itemImageResourceId = itemImageResourceId;
    }

    public abstract int getItemsCount();

    protected abstract CharSequence getItemText(int index);

    protected abstract void setupItem(int index, TextView textView, ImageView imageView);

    /** Called by the wheel whenever its current item changes. */
    public abstract void onChange(HorizontalWheelView wheel);

    public View getItem(int index, ViewGroup parent) {
        // Inflated with the parent for its layout params but not attached; the wheel adds it
        // itself.
        View view = inflater.inflate(itemResourceId, parent, false);
        TextView textView = view.findViewById(itemTextResourceId);
        ImageView imageView = view.findViewById(itemImageResourceId);
        // The lists only grow. HorizontalWheelView.setViewAdapter calls this once per index in
        // order, so a repeated call would add duplicate entries.
        textList.add(textView);
        imageList.add(imageView);
        // The text is set before setupItem, so a subclass sees it and may override it.
        textView.setText(getItemText(index));
        setupItem(index, textView, imageView);
        return view;
    }
}
