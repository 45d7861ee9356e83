/*
 * Lists aspects between pairs of chart bodies. setData replaces the list and redraws everything,
 * and each row is inflated once into a ContentViewHolder that caches its five views. Binding sets
 * the two body names and the aspect text and has Glide load each body's icon into its image.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dormevik.astro.R;
import com.dormevik.astro.model.AstrolabeModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds aspect entries to item_aspects rows: the first body with its icon, the aspect, and the
 * second body with its icon.
 */
public class AspectsAdapter extends RecyclerView.Adapter<AspectsAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * Empty until setData; setData keeps the passed list by reference, and the list must not be
     * null, since getItemCount calls size on it.
     */
    private List<AstrolabeModel.AspectInfo> data = new ArrayList<>();

    public AspectsAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
    }

    public void setData(List<AstrolabeModel.AspectInfo> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_aspects, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        AstrolabeModel.AspectInfo aspect = data.get(position);
        holder.mastTextView.setText(aspect.getMastName());
        holder.aspectTextView.setText(aspect.getAspect());
        holder.slaveTextView.setText(aspect.getSlaveName());
        // Two separate Glide requests, one per icon; each is tied to its target view, so a new
        // load into a recycled row replaces the earlier one.
        Glide.with(mContext).load(aspect.getMastIcon()).into(holder.mastImageView);
        Glide.with(mContext).load(aspect.getSlaveIcon()).into(holder.slaveImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * There is only one view type here, so rows are recycled across positions and every bind must
     * set all five views.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView mastImageView;
        private ImageView slaveImageView;
        private TextView mastTextView;
        private TextView aspectTextView;
        private TextView slaveTextView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            mastImageView = itemView.findViewById(R.id.item_mast_iv);
            mastTextView = itemView.findViewById(R.id.item_mast_tv);
            aspectTextView = itemView.findViewById(R.id.item_aspect_tv);
            slaveImageView = itemView.findViewById(R.id.item_slave_iv);
            slaveTextView = itemView.findViewById(R.id.item_slave_tv);
        }
    }
}
