/*
 * Shows each BlessingModel's avatar in item_blessing_avatar cells as a circle with a 1dp white
 * border. setData swaps in the caller's list and redraws. The adapter has no click handling and no
 * other state.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.model.BlessingModel;
import com.dormevik.astro.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleWithBorderTransformation;

public class PrayBlessingAvatarAdapter extends RecyclerView.Adapter<PrayBlessingAvatarAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;
    private List<BlessingModel> data = new ArrayList<>();

    public PrayBlessingAvatarAdapter(Activity activity) {
        this.mContext = activity;
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * A null list makes getItemCount throw, so an empty list, not null, is the way to clear the
     * cells.
     */
    public void setData(List<BlessingModel> datas) {
        data = datas;
        notifyDataSetChanged();
    }


    @Override
    public PrayBlessingAvatarAdapter.ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PrayBlessingAvatarAdapter.ContentViewHolder(mInflater.inflate(R.layout.item_blessing_avatar, parent, false));
    }

    @Override
    public void onBindViewHolder(PrayBlessingAvatarAdapter.ContentViewHolder holder, int position) {
        BlessingModel blessingModel = data.get(position);

        // The circle-with-border transform is applied first and Config.AVATAR_OPTIONS second.
        // Because Glide's apply lets options set in the later call override the same options from
        // the earlier one, any transformation or other setting in AVATAR_OPTIONS wins where the
        // two overlap.
        Glide.with(mContext)
                .load(blessingModel.getAvatar())
                .apply(RequestOptions.bitmapTransform(new CropCircleWithBorderTransformation(DensityUtil.dp2px(1), Color.WHITE)))
                .apply(Config.AVATAR_OPTIONS)
                .into(holder.avatarImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.item_avatar_iv);
        }
    }

}
