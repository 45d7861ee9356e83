/*
 * Shows PrayTypeModel entries in item_pray_type rows, each with a name and a background that
 * reflects the model's isCheck flag. setData swaps in the caller's list and redraws. Taps on the
 * item_type_view layout go to an optional ItemOnClickListener with the row position.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PrayTypeModel;

import java.util.ArrayList;
import java.util.List;

public class PrayTypeAdapter extends RecyclerView.Adapter<PrayTypeAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private ItemOnClickListener itemOnClickListener;
    private List<PrayTypeModel> data = new ArrayList<>();

    public PrayTypeAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
    }


    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Keeps the caller's list by reference, so check flags changed later on those models appear
     * after the next notify call.
     */
    public void setData(List<PrayTypeModel> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_pray_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        PrayTypeModel typeModel = data.get(position);
        holder.nameTextView.setText(typeModel.getType());

        // Both branches set a background because holders are recycled. Without the else, an
        // unchecked row could keep a checked background left over from an earlier item.
        if (typeModel.isCheck()) {
            holder.view.setBackgroundResource(R.drawable.bg_pray_checked);
        } else {
            holder.view.setBackgroundResource(R.drawable.bg_pray_uncheck);
        }
        // The adapter never changes isCheck itself, so a tap alters the background only after the
        // model is changed and the row is rebound, for example through setData.
        holder.view.setOnClickListener(new View.OnClickListener() {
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


    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView nameTextView;
        private LinearLayout view;

        public ContentViewHolder(View itemView) {
            super(itemView);
            nameTextView = itemView.findViewById(R.id.item_name_tv);
            view = itemView.findViewById(R.id.item_type_view);
        }
    }

}
