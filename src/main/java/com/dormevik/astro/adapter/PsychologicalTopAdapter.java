/*
 * Shows featured psychological articles as item_psychological_top cards, each with a rounded
 * picture and a title. setData takes the caller's list by reference and redraws every card. Taps
 * on a card go to an optional ItemOnClickListener as the position the card had when bound.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.utils.CenterCropRoundCornerTransform;
import com.dormevik.astro.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PsychologicalTopAdapter extends RecyclerView.Adapter<PsychologicalTopAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private List<PsychologicalModel> data = new ArrayList<>();
    private ItemOnClickListener itemOnClickListener;

    public PsychologicalTopAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setData(List<PsychologicalModel> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every card uses the same layout, whatever the data.
        return new ContentViewHolder(mInflater.inflate(R.layout.item_psychological_top, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, final int position) {
        final PsychologicalModel psychologicalModel = data.get(position);
        // The rounding transform, with a 5dp radius converted to pixels, goes in first, and the
        // shared Config.AVATAR_OPTIONS are applied after it. The list-row adapter uses the
        // rounding alone.
        final RequestOptions options = new RequestOptions();
        options.transform(new CenterCropRoundCornerTransform(DensityUtil.dp2px(5)));
        Glide.with(mContext).load(psychologicalModel.getPic()).apply(options).apply(Config.AVATAR_OPTIONS)
                .into(holder.picImageView);
        holder.titleTextView.setText(psychologicalModel.getTitle());
        // The whole card is the tap target. Nothing happens until setItemOnClickListener has been
        // called.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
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
        return data.size();
    }

    /**
     * Caches the picture and title views, found once when the card is inflated.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImageView;
        private TextView titleTextView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);

            picImageView = itemView.findViewById(R.id.item_pic_iv);
            titleTextView = itemView.findViewById(R.id.item_title_tv);
        }
    }
}
