/*
 * Shows psychological articles as rows with a rounded picture, a title, a time and a description,
 * in one of two layouts. isWhite picks the layout when rows are created, and setWhite does not
 * redraw, so it takes effect only for rows inflated after it is called. setData holds the caller's
 * list by reference and redraws. Row taps go to an optional ItemOnClickListener as a position.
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
import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PsychologicalModel;
import com.dormevik.astro.utils.CenterCropRoundCornerTransform;
import com.dormevik.astro.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class PsychologicalItemAdapter extends RecyclerView.Adapter<PsychologicalItemAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private List<PsychologicalModel> data = new ArrayList<>();
    private ItemOnClickListener itemOnClickListener;
    /**
     * Defaults to false, which selects item_psychological_item.
     */
    private boolean isWhite;

    public PsychologicalItemAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;
    }

    public void setWhite(boolean white) {
        isWhite = white;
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
        ContentViewHolder contentViewHolder;
        // Both layouts are read by the same holder, so each must provide item_pic_iv,
        // item_title_tv, item_desc_tv and item_time_tv.
        if (isWhite) {
            contentViewHolder = new ContentViewHolder(mInflater.inflate(R.layout.item_psychological_item_w, parent, false));
        } else {
            contentViewHolder = new ContentViewHolder(mInflater.inflate(R.layout.item_psychological_item, parent, false));
        }
        return contentViewHolder;

    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, final int position) {
        final PsychologicalModel psychologicalModel = data.get(position);
        // A new RequestOptions is built on each bind. The rounding transform gets a 5dp radius,
        // converted to pixels for the screen density.
        RequestOptions options = new RequestOptions();
        options.transform(new CenterCropRoundCornerTransform(DensityUtil.dp2px(5)));
        Glide.with(mContext).load(psychologicalModel.getPic()).apply(options)
                .into(holder.picImageView);
        holder.titleTextView.setText(psychologicalModel.getTitle());
        // createTime is set as text just as the model holds it, with no formatting here, unlike
        // the millisecond timestamps in the wish list.
        holder.timeTextView.setText(psychologicalModel.getCreateTime());
        holder.descTextView.setText(psychologicalModel.getDesc());

        // The whole row is clickable. The listener gets the position from bind time, and nothing
        // happens while no listener is set.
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
     * Holds the picture and three text views, looked up once per inflated row.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView picImageView;
        private TextView titleTextView;
        private TextView descTextView;
        private TextView timeTextView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);

            picImageView = itemView.findViewById(R.id.item_pic_iv);
            titleTextView = itemView.findViewById(R.id.item_title_tv);
            descTextView = itemView.findViewById(R.id.item_desc_tv);
            timeTextView = itemView.findViewById(R.id.item_time_tv);
        }
    }
}
