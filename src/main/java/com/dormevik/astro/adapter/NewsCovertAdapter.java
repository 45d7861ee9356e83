/*
 * Shows a news item's cover images as item_news_cover cells, each loaded by Glide with center crop
 * and 5dp rounded corners. The list arrives through the constructor, because NewsAdapter builds
 * one of these per bound news row with that row's image list. setData can later swap the list and
 * redraw. There is no click handling.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dormevik.astro.R;
import com.dormevik.astro.model.NewsModel;
import com.dormevik.astro.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NewsCovertAdapter extends RecyclerView.Adapter<NewsCovertAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private List<NewsModel.ImageListBean> data = new ArrayList<>();

    public NewsCovertAdapter(Activity activity, List<NewsModel.ImageListBean> covers) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
        // Keeps the caller's list by reference. A null list here makes getItemCount throw as soon
        // as the RecyclerView asks for a count.
        this.data = covers;
    }

    public void setData(List<NewsModel.ImageListBean> datas) {
        data = datas;
        notifyDataSetChanged();
    }


    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_news_cover, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        NewsModel.ImageListBean cover = data.get(position);


        //显示封面
        MultiTransformation multiTransformation = new MultiTransformation(new CenterCrop(), new RoundedCornersTransformation(DensityUtil.dp2px(5), 0, RoundedCornersTransformation.CornerType.ALL));
        // The transformation is rebuilt on each bind. CenterCrop fills the cell first, then all
        // four corners get a 5dp radius with no margin, half the radius used for the single cover
        // in NewsAdapter.
        Glide.with(mContext)
                .load(cover.getUrl())
                .apply(RequestOptions.bitmapTransform(multiTransformation))
                .into(holder.coverImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverImageView;

        public ContentViewHolder(View view) {
            super(view);
            coverImageView = view.findViewById(R.id.item_cover_iv);
        }
    }

}
