/*
 * Shows a list of signs from ConstellationModel entries. Each bound row gets its icon from a local
 * drawable found by name, its name and date text, and a click handler. The handler passes the
 * row's position to the listener given to setItemOnClickListener.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.ConstellationModel;
import com.dormevik.astro.utils.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds the twelve signs to item_constellation cells (icon, name, dates) and reports taps by
 * position.
 */
public class ConstellationAdapter extends RecyclerView.Adapter<ConstellationAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    /**
     * May stay null, in which case taps are ignored; it is read at tap time, so a listener set
     * after binding still receives taps.
     */
    private ItemOnClickListener itemOnClickListener;
    private List<ConstellationModel> data = new ArrayList<>();

    public ConstellationAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setData(List<ConstellationModel> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_constellation, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, final int position) {
        ConstellationModel constellation = data.get(position);
        // Turns the local image name held in icon into the int resource id that setImageResource
        // takes.
        holder.iconImageView.setImageResource(Utils.getImageID(constellation.getIcon()));
        holder.nameTextView.setText(constellation.getName());
        holder.dateTextView.setText(constellation.getDate());
        // The handler keeps the position from this bind; only setData changes the data here, and
        // it rebinds every row, so the reported index matches the list in use.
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

        private ImageView iconImageView;
        private TextView nameTextView;
        private TextView dateTextView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            iconImageView = itemView.findViewById(R.id.item_icon_iv);
            nameTextView = itemView.findViewById(R.id.item_name_tv);
            dateTextView = itemView.findViewById(R.id.item_date_tv);
        }
    }
}
