/*
 * Backs a horizontal strip of subcategory tiles, binding each GridItemInner's title, subcategory
 * id and category name as HTML-parsed text. Each tile's image is loaded with Picasso, with a
 * placeholder and an error drawable. Tapping a tile calls subcatClick on the given
 * ActivityDigitalMall with the item's index, category id, category name and image, so the list
 * handed in must already carry those category fields.
 */
package com.mobile.androidapprecharge.shopping;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.androidapprecharge.GridItemInner;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.RecyclerViewClickListener;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class ViewPagerAdapterSubCat extends RecyclerView.Adapter<ViewPagerAdapterSubCat.ViewHolder> {

    private ArrayList<GridItemInner> items;
    private Context context;
    private RecyclerViewClickListener mListener;
    ActivityDigitalMall activityDigitalMall;

    public ViewPagerAdapterSubCat(Context context, ArrayList<GridItemInner> items, RecyclerViewClickListener listener, ActivityDigitalMall activityDigitalMall) {
        this.items = items;
        this.context = context;
        mListener = listener;
        this.activityDigitalMall = activityDigitalMall;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every tile uses the same layout, whatever the view type.
        int layout = R.layout.row_subcat2_layout;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view, mListener);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setTag(items.get(position));
        // The title is trimmed before HTML parsing; parsing all three texts renders entities and
        // markup instead of showing them literally.
        viewHolder.tvtitle.setText(Html.fromHtml(items.get(position).getTitle().trim()));
        viewHolder.tvId.setText(Html.fromHtml(items.get(position).getSubcategoryid()));
        viewHolder.tvName.setText(Html.fromHtml(items.get(position).getCategoryName()));

        // A progress drawable shows while the image loads and nopreview shows if loading fails;
        // loading into the same ImageView replaces any earlier request made for a recycled holder.
        Picasso.get()
                .load(items.get(position).getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(viewHolder.ivCat);


        // This listener replaces the one the holder set on the same view in its constructor, so
        // taps reach subcatClick. The item is looked up by the position captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityDigitalMall.subcatClick(items.get(position).getIndex(),
                        items.get(position).getCategoryId(),
                        items.get(position).getCategoryName(),
                        items.get(position).getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the tile's views once per inflated view, so rebinding only sets their content.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvId, tvName, tvtitle;
        private ImageView ivCat;


        public ViewHolder(View view, RecyclerViewClickListener listener) {
            super(view);
            mListener = listener;
            view.setOnClickListener(this);
            this.ivCat = view.findViewById(R.id.ivCat);
            this.tvId = view.findViewById(R.id.tvId);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvtitle = view.findViewById(R.id.tvtitle);
        }


        @Override
        public void onClick(View view) {
        }
    }


}
