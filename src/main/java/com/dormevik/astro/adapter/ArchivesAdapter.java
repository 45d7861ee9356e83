/*
 * Shows a list of archives in a RecyclerView. setData swaps in the whole list and redraws every
 * row. onCreateViewHolder inflates a row and caches its views in a ContentViewHolder, and
 * onBindViewHolder fills those views from the archive at that position, with Glide loading the
 * avatar.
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
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import com.dormevik.astro.Config;
import com.dormevik.astro.R;
import com.dormevik.astro.model.ArchivesModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the user's archives to item_archives rows: avatar, name, tag, birthday and sign. Each row's
 * view type is its position, which ArchivesActivity's swipe menu reads back as the list index.
 */
public class ArchivesAdapter extends RecyclerView.Adapter<ArchivesAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;
    /**
     * Starts empty, so getItemCount returns 0 until setData is called.
     */
    private List<ArchivesModel> data = new ArrayList<>();

    public ArchivesAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
    }

    public void setData(List<ArchivesModel> datas) {
        // Keeps the caller's list by reference, so later changes to it show only after another
        // notify; a null list is not allowed, since getItemCount calls size on it.
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // With every position its own type, RecyclerView never hands a row's holder to another
        // position, so each row keeps its own inflated view.
        return position;
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_archives, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        ArchivesModel archives = data.get(position);
        holder.nameTextView.setText(archives.getName());
        holder.tagTextView.setText(archives.getTag());
        holder.birthdayTextView.setText(archives.getBirthday());
        holder.constellationTextView.setText(archives.getConstellation());
        // The default avatar shows while the image loads; with no error or fallback drawable set,
        // it also shows when the avatar is null.
        Glide.with(mContext)
                .load(archives.getAvatar())
                .apply(RequestOptions.bitmapTransform(new CircleCrop()).placeholder(R.mipmap.default_avatar))
                .apply(Config.AVATAR_OPTIONS)
                .into(holder.avatarImageView);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Looks up the five views once per inflated row, so binding does no findViewById.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private ImageView avatarImageView;
        private TextView nameTextView;
        private TextView tagTextView;
        private TextView birthdayTextView;
        private TextView constellationTextView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            avatarImageView = itemView.findViewById(R.id.item_avatar_iv);
            nameTextView = itemView.findViewById(R.id.item_name_tv);
            tagTextView = itemView.findViewById(R.id.item_tag_tv);
            birthdayTextView = itemView.findViewById(R.id.item_birthday_tv);
            constellationTextView = itemView.findViewById(R.id.item_constellation_tv);
        }
    }
}
