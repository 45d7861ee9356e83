/*
 * Shows a list of AstrolabeModel.HouseInfo entries, one inflated item_house row each, with the
 * name, a house-number label and an icon fetched by Glide. Callers hand in the list through
 * setData, which swaps the reference and redraws every row. They may also register an
 * ItemOnClickListener, which receives the tapped row's adapter position. The activity given to the
 * constructor is both the inflater's context and the Glide lifecycle owner.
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
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.AstrolabeModel;

import java.util.ArrayList;
import java.util.List;

public class HouseAdapter extends RecyclerView.Adapter<HouseAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private ItemOnClickListener itemOnClickListener;
    /**
     * Starts empty, so getItemCount returns 0 before setData is called. setData replaces it with
     * the caller's own list object rather than a copy, so later edits to that list appear only
     * after another notify call.
     */
    private List<AstrolabeModel.HouseInfo> data = new ArrayList<>();

    public HouseAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
    }


    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setData(List<AstrolabeModel.HouseInfo> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_house, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        AstrolabeModel.HouseInfo house = data.get(position);
        holder.planetTextView.setText(house.getName());
        // Builds a label such as 第3宫 when getHouse returns 3.
        holder.houseTextView.setText("第" + house.getHouse() + "宫");

        //显示星体图标
        Glide.with(mContext)
                .load(house.getIcon())
                .into(holder.planetImageView);


        // The listener reports the position passed to this bind, not one looked up when the tap
        // happens.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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


    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView planetTextView;
        private TextView houseTextView;
        private ImageView planetImageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            planetTextView = itemView.findViewById(R.id.item_planet_tv);
            houseTextView = itemView.findViewById(R.id.item_house_tv);
            planetImageView = itemView.findViewById(R.id.item_planet_iv);
        }
    }

}
