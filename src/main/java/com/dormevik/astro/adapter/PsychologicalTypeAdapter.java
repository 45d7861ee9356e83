/*
 * Lists psychological article categories as text-only item_psychological_type rows showing each
 * model's title. The caller sets the list with setData and receives taps through an optional
 * ItemOnClickListener. The listener gets only the position, so mapping it back to a model is the
 * caller's job.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PsychologicalModel;

import java.util.ArrayList;
import java.util.List;

public class PsychologicalTypeAdapter extends RecyclerView.Adapter<PsychologicalTypeAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private List<PsychologicalModel> data = new ArrayList<>();
    private ItemOnClickListener itemOnClickListener;

    public PsychologicalTypeAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

    }

    /**
     * Holds the given list by reference and redraws all rows. Passing null would make getItemCount
     * throw.
     */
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
        return new ContentViewHolder(mInflater.inflate(R.layout.item_psychological_type, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, final int position) {
        final PsychologicalModel psychologicalModel = data.get(position);

        // Only the title is read from each PsychologicalModel; its picture, time and description
        // are not used here.
        holder.titleTextView.setText(psychologicalModel.getTitle());

        // The row reports the position it had when bound, so a list changed without a notify could
        // report a stale index.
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
     * Holds the single title view, looked up once per inflated row.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView titleTextView;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);
            titleTextView = itemView.findViewById(R.id.item_title_tv);

        }
    }
}
