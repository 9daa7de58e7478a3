/*
 * Backs a horizontal strip of product cards, binding each GridItemInner's title, id, category
 * name, discount, price, struck-through maximum price and commission. Each card's image is loaded
 * with Picasso. Tapping a card calls productClick on the given ActivityDigitalMall with the
 * product's subcategory id, group number, trimmed title and image.
 */
package com.mobile.androidapprecharge.shopping;

import android.content.Context;
import android.graphics.Paint;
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

public class ViewPagerAdapterSubCatProduct extends RecyclerView.Adapter<ViewPagerAdapterSubCatProduct.ViewHolder> {

    private ArrayList<GridItemInner> items;
    private Context context;
    private RecyclerViewClickListener mListener;
    ActivityDigitalMall activityDigitalMall;

    public ViewPagerAdapterSubCatProduct(Context context, ArrayList<GridItemInner> items, RecyclerViewClickListener listener, ActivityDigitalMall activityDigitalMall) {
        this.items = items;
        this.context = context;
        mListener = listener;
        this.activityDigitalMall = activityDigitalMall;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Every card uses the same product layout, whatever the view type.
        int layout = R.layout.row_subcat2_product_layout;
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layout, viewGroup, false);
        return new ViewHolder(view, mListener);
    }


    @Override
    public void onBindViewHolder(ViewHolder viewHolder, final int position) {
        viewHolder.itemView.setTag(items.get(position));
        viewHolder.tvtitle.setText(Html.fromHtml(items.get(position).getTitle().trim()));
        viewHolder.tvId.setText(Html.fromHtml(items.get(position).getSubcategoryid()));
        viewHolder.tvName.setText(Html.fromHtml(items.get(position).getCategoryName()));

        // The discount label is hidden only when the discount is exactly empty; its text is still
        // set below, so a recycled card always has current text if it becomes visible again.
        if (items.get(position).getDicount().equalsIgnoreCase(""))
            viewHolder.tvdiscount.setVisibility(View.GONE);
        else
            viewHolder.tvdiscount.setVisibility(View.VISIBLE);
        // A type of "Amount", in any letter case, shows a rupee amount, so a discount of 50 reads
        // "₹ 50 off"; any other type shows a percentage, so 10 reads "10% off".
        if (items.get(position).getDicountType().equalsIgnoreCase("Amount"))
            viewHolder.tvdiscount.setText("\u20B9 " + items.get(position).getDicount() + " off");
        else
            viewHolder.tvdiscount.setText(items.get(position).getDicount() + "% off");

        viewHolder.tvPrice.setText( "\u20B9 " + items.get(position).getPrice());
        // The strike-through flag is added to the existing paint flags, so the other flags are
        // kept and a repeated bind has no further effect.
        viewHolder.tvMaxPrice.setPaintFlags(viewHolder.tvMaxPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        viewHolder.tvMaxPrice.setText("\u20B9 " + items.get(position).getMaxprice());
        viewHolder.tvComm.setText("Commission \u20B9" + items.get(position).getComm());

        // A progress drawable shows while the image loads and nopreview shows if loading fails;
        // loading into the same ImageView replaces any earlier request made for a recycled holder.
        Picasso.get()
                .load(items.get(position).getImage())
                .placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview)
                .into(viewHolder.ivCat);


        // This listener replaces the one the holder set on the same view in its constructor, so
        // taps reach productClick. The item is looked up by the position captured at bind time.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                activityDigitalMall.productClick(items.get(position).getSubcategoryid(),
                        items.get(position).getGroupNo(),
                        items.get(position).getTitle().trim(),
                        items.get(position).getImage());
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up the card's views once per inflated view, so rebinding only sets their content and
     * flags.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView tvId, tvName, tvtitle,tvdiscount,tvPrice,tvMaxPrice,tvComm;
        private ImageView ivCat;


        public ViewHolder(View view, RecyclerViewClickListener listener) {
            super(view);
            mListener = listener;
            view.setOnClickListener(this);
            this.ivCat = view.findViewById(R.id.ivCat);
            this.tvId = view.findViewById(R.id.tvId);
            this.tvName = view.findViewById(R.id.tvName);
            this.tvtitle = view.findViewById(R.id.tvtitle);
            this.tvdiscount = view.findViewById(R.id.tvdiscount);
            this.tvPrice = view.findViewById(R.id.tvPrice);
            this.tvMaxPrice = view.findViewById(R.id.tvMaxPrice);
            this.tvComm = view.findViewById(R.id.tvComm);
        }


        @Override
        public void onClick(View view) {
        }
    }


}
