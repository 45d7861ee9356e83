/*
 * Lists AstrolabeModel.PlanetInfo entries in item_planet rows. Each row shows the planet name,
 * sign name, angle, house, a retrograde mark, and two Glide-loaded icons, one for the planet and
 * one for its sign. setData swaps in the caller's list and redraws every row, and an optional
 * ItemOnClickListener gets the position of a tapped row. The activity from the constructor is both
 * the inflater's context and the Glide lifecycle owner.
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

public class PlanetAdapter extends RecyclerView.Adapter<PlanetAdapter.ContentViewHolder> {

    private LayoutInflater mInflater;
    private Activity mContext;

    private ItemOnClickListener itemOnClickListener;
    private List<AstrolabeModel.PlanetInfo> data = new ArrayList<>();

    public PlanetAdapter(Activity activity) {
        mInflater = LayoutInflater.from(activity);
        this.mContext = activity;
    }


    public void setItemOnClickListener(ItemOnClickListener itemOnClickListener) {
        this.itemOnClickListener = itemOnClickListener;
    }

    public void setData(List<AstrolabeModel.PlanetInfo> datas) {
        data = datas;
        notifyDataSetChanged();
    }

    @Override
    public ContentViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ContentViewHolder(mInflater.inflate(R.layout.item_planet, parent, false));
    }

    @Override
    public void onBindViewHolder(ContentViewHolder holder, int position) {
        AstrolabeModel.PlanetInfo planet = data.get(position);
        holder.planetTextView.setText(planet.getName());
        holder.signTextView.setText(planet.getSignName());
        // getAngle goes straight into setText, which accepts either a CharSequence or a string
        // resource id, so the return type decides which overload runs.
        holder.angleTextView.setText(planet.getAngle());
        // Concatenation makes a label such as 5宫 when getHouse returns 5.
        holder.houseTextView.setText(planet.getHouse() + "宫");
        // Only a retrograde value of exactly 1 shows 逆行; 0 or any other number shows a dash.
        holder.retrogradeTextView.setText(planet.getRetrograde() == 1 ? "逆行" : "-");

        //显示星体图标
        Glide.with(mContext)
                .load(planet.getIcon())
                .into(holder.planetImageView);

        //显示星座图标
        Glide.with(mContext)
                .load(planet.getSignIcon())
                .into(holder.signImageView);

        // The position captured here is the one passed to this bind, not one looked up when the
        // tap happens.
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


    /**
     * Finds the seven child views of item_planet once per holder, so binding a recycled holder
     * does not repeat the findViewById lookups.
     */
    public class ContentViewHolder extends RecyclerView.ViewHolder {

        private TextView planetTextView;
        private TextView signTextView;
        private TextView angleTextView;
        private TextView houseTextView;
        private TextView retrogradeTextView;
        private ImageView planetImageView;
        private ImageView signImageView;

        public ContentViewHolder(View itemView) {
            super(itemView);
            planetTextView = itemView.findViewById(R.id.item_planet_tv);
            signTextView = itemView.findViewById(R.id.item_sign_tv);
            angleTextView = itemView.findViewById(R.id.item_angle_tv);
            houseTextView = itemView.findViewById(R.id.item_house_tv);
            retrogradeTextView = itemView.findViewById(R.id.item_retrograde_tv);
            planetImageView = itemView.findViewById(R.id.item_planet_iv);
            signImageView = itemView.findViewById(R.id.item_sign_iv);
        }
    }

}
