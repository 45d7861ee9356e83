/*
 * Renders a feed of NewsModel items in item_news rows: a title, a source-plus-time line, a watch
 * count, and a cover. The cover is either a single rounded image or a nested three-column grid of
 * covers driven by NewsCovertAdapter. setData replaces the list and addData appends to it, and
 * both redraw every row afterwards, so paging can grow the list in place. Taps go to an optional
 * ItemOnClickListener with the row's position, and Glide loads images tied to the activity passed
 * in.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.constant.TimeConstants;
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

public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;
    private ItemOnClickListener itemOnClickListener;
    private List<NewsModel> data = new ArrayList<>();

    public NewsAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setData(List<NewsModel> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    /**
     * Appends into whichever list is current. After setData that is the caller's own list object,
     * so the caller's list grows too, and a list that rejects addAll makes this call throw.
     */
    public void addData(List<NewsModel> datas) {
        data.addAll(datas);
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_news, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        NewsModel newsModel = data.get(position);
        holder.titleTextView.setText(newsModel.getTitle());
        // The time value is treated as seconds and multiplied by TimeConstants.SEC to get
        // milliseconds before formatting; for example 1600000000 becomes 1600000000000.
        holder.fromTextView.setText(String.format("%s %s", newsModel.getSource(), TimeUtils.millis2String(Long.valueOf(newsModel.getTime()) * TimeConstants.SEC)));
        holder.watchTextView.setText(String.valueOf(newsModel.getWatch()));

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemOnClickListener != null) {
                    itemOnClickListener.onItemClickListener(position);
                }
            }
        });

        //显示封面
        if (newsModel.getImageList() != null && newsModel.getImageList().size() > 0) {
            //显示封面列表
            holder.coverImageView.setVisibility(View.GONE);
            // Each branch sets the visibility of both views because holders are recycled. A row
            // that last showed the other cover layout would otherwise keep its old visibility.
            holder.coverRecyclerView.setVisibility(View.VISIBLE);
            // A new inner adapter and layout manager are built on every bind, so the grid always
            // reflects this item's own image list.
            NewsCovertAdapter coverAdapter = new NewsCovertAdapter(mContext, newsModel.getImageList());
            // Three columns, with vertical scrolling turned off so the nested grid does not scroll
            // on its own inside the outer list.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(mContext, 3) {
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
            holder.coverRecyclerView.setLayoutManager(gridLayoutManager);
            holder.coverRecyclerView.setAdapter(coverAdapter);
        } else {
            //显示单封面
            holder.coverImageView.setVisibility(View.VISIBLE);
            holder.coverRecyclerView.setVisibility(View.GONE);
            // CenterCrop runs before the 10dp corner rounding, so the corners are cut on the
            // already cropped bitmap. A margin of 0 with CornerType.ALL rounds all four corners
            // flush with the edge.
            MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(DensityUtil.dp2px(10), 0, RoundedCornersTransformation.CornerType.ALL));
            Glide.with(mContext)
                    .load(newsModel.getPic())
                    .apply(RequestOptions.bitmapTransform(multiTransformation))
                    .into(holder.coverImageView);
        }

    }

    @Override
    public int getItemCount() {
        return data.size();
    }


    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImageView;
        private RecyclerView coverRecyclerView;
        private TextView titleTextView;
        private TextView fromTextView;
        private TextView watchTextView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            coverImageView = itemView.findViewById(R.id.item_cover_iv);
            coverRecyclerView = itemView.findViewById(R.id.cover_rv);
            titleTextView = itemView.findViewById(R.id.title_tv);
            fromTextView = itemView.findViewById(R.id.from_tv);
            watchTextView = itemView.findViewById(R.id.watch_tv);
        }
    }

}
