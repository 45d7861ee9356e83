package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * The news rows of the home tab: title, source and date, and one rounded cover on the right.
 */
public class HomeNewsAdapter extends RecyclerView.Adapter<HomeNewsAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;
    private ItemOnClickListener itemOnClickListener;
    private List<NewsModel> data = new ArrayList<>();

    public HomeNewsAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Shows the news of one home load. The home tab loads again after a login and looks rows up in
     * its latest list by position, so the rows are that list, not an addition to the earlier one.
     */
    public void addData(List<NewsModel> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_home_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, final int position) {
        NewsModel newsModel = data.get(position);
        holder.titleTextView.setText(newsModel.getTitle());
        holder.fromTextView.setText(String.format("%s %s", newsModel.getSource(), TimeUtils.millis2String(Long.valueOf(newsModel.getTime()) * 1000, "yyyy-MM-dd")));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClickListener(position);
                }
            }
        });
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(DensityUtil.dp2px(5), 0, RoundedCornersTransformation.CornerType.ALL));
        Glide.with(mContext).load(newsModel.getPic()).apply(RequestOptions.bitmapTransform(multiTransformation)).into(holder.coverImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImageView;
        private TextView titleTextView;
        private TextView fromTextView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.item_cover_iv);
            titleTextView = itemView.findViewById(R.id.title_tv);
            fromTextView = itemView.findViewById(R.id.from_tv);
        }
    }
}
