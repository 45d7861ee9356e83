/*
 * Lists PrayThemeModel entries in item_pray_theme rows, each with a name and a picture loaded by
 * Glide. The model's pic value is passed through Utils.getImageID before loading. Taps on the
 * row's item_root_ll layout go to an optional ItemOnClickListener with the row position. setData
 * replaces the list with the caller's and redraws every row.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PrayThemeModel;
import com.dormevik.astro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

public class PrayThemeAdapter extends RecyclerView.Adapter<PrayThemeAdapter.ContentViewHolder> {
    private LayoutInflater mInflater;
    private Activity mContext;

    /**
     * Starts empty, so nothing shows until setData is called; a null passed to setData makes
     * getItemCount throw.
     */
    private List<PrayThemeModel> mData = new ArrayList<>();
    private ItemOnClickListener itemOnClickListener;

    public PrayThemeAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        this.mContext = context;
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @Override
    public PrayThemeAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrayThemeAdapter.ContentViewHolder(mInflater.inflate(R.layout.item_pray_theme, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        PrayThemeModel themeModel = mData.get(position);
        holder.nameTextView.setText(themeModel.getName());
        // Glide loads whatever Utils.getImageID returns for the model's pic value, so the mapping
        // from that value to an image lives in Utils.
        Glide.with(mContext).load(Utils.getImageID(themeModel.getPic())).into(holder.picImageView);
        // The click is attached to item_root_ll rather than itemView, so only taps landing inside
        // that layout reach the listener. The position reported is the one from this bind.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClickListener(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void setData(List<PrayThemeModel> data) {
        mData = data;
        notifyDataSetChanged();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private ImageView picImageView;

        private LinearLayout view;

        public ContentViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.item_name_tv);
            picImageView = itemView.findViewById(R.id.item_pic_iv);
            view = itemView.findViewById(R.id.item_root_ll);
        }
    }
}
