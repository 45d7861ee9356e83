/*
 * Lists exchangeable products from a PriceMallModel, one item_product row each, showing the name,
 * the quantity limit and a button labelled with the star-coin price. The caller supplies the list
 * through setData and learns of presses through an ItemOnClickListener, which receives only the
 * row position, so the caller looks the product up itself.
 */
package com.dormevik.astro.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dormevik.astro.R;
import com.dormevik.astro.listener.ItemOnClickListener;
import com.dormevik.astro.model.PriceMallModel;

import java.util.ArrayList;
import java.util.List;

public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private List<PriceMallModel.PriceProductsBean> data = new ArrayList<>();
    private ItemOnClickListener itemOnClickListener;

    public ProductAdapter(Activity context) {
        mInflater = LayoutInflater.from(context);
        mContext = context;

    }

    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    /**
     * Stores the caller's list by reference and redraws all rows. Later edits to that list show
     * only after another notify.
     */
    public void setData(List<PriceMallModel.PriceProductsBean> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ContentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_product, parent, false));

    }

    @Override
    public void onBindViewHolder(@NonNull ContentViewHolder holder, final int position) {
        final PriceMallModel.PriceProductsBean priceProductsBean = data.get(position);
        holder.nameTextView.setText(priceProductsBean.getName());
        // Labels are built by concatenation: a maxCount of 50 gives "限量50", and a starPrice of 200
        // gives "200星币兑换".
        holder.countTextView.setText("限量" + priceProductsBean.getMaxCount());
        holder.exchangeButton.setText(priceProductsBean.getStarPrice() + "星币兑换");
        // Only the button reacts, not the whole row. It passes the position the row had when it
        // was bound, and does nothing if no listener was set.
        holder.exchangeButton.setOnClickListener(new View.OnClickListener() {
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
     * Holds the three child views, looked up once per inflated row.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {
        private TextView nameTextView;
        private TextView countTextView;
        private Button exchangeButton;

        public ContentViewHolder(@NonNull View itemView) {
            super(itemView);

            nameTextView = itemView.findViewById(R.id.item_name_tv);
            countTextView = itemView.findViewById(R.id.item_count_tv);
            exchangeButton = itemView.findViewById(R.id.exchange_bt);
        }
    }
}
