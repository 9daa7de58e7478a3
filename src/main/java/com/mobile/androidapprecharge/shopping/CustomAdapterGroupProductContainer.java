/*
 * Lists the products of a group as rows in a RecyclerView. Each row shows a bold title, a quantity
 * line, the price, a struck-through higher price when one is given, a discount badge and an image
 * loaded by Picasso. Tapping a row passes the product's opcode, group number, title and image to
 * the owning DMSubCatFragment through productClick. The product list sits in a static field, so
 * creating a new adapter replaces the list that every instance reads.
 */
package com.mobile.androidapprecharge.shopping;

import android.content.Context;
import android.graphics.Paint;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mobile.androidapprecharge.GridItem;
import com.mobile.androidapprecharge.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class CustomAdapterGroupProductContainer extends RecyclerView.Adapter<CustomAdapterGroupProductContainer.MyViewHolder> {

    /**
     * Static, so it is shared across all instances. The most recently constructed adapter's list
     * is the one that getItemCount and onBindViewHolder use.
     */
    public static ArrayList<GridItem> item;
    private LayoutInflater inflater;
    DMSubCatFragment dmSubCatFragment;
    //initializing our class with the context and the arraylist
    public CustomAdapterGroupProductContainer(Context ctx, ArrayList<GridItem> editModelArrayList, DMSubCatFragment dmSubCatFragment) {
        inflater = LayoutInflater.from(ctx);
        this.item = editModelArrayList;
        this.dmSubCatFragment = dmSubCatFragment;
    }

    //holds the views of one product row
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView name,tvQty,tvproductdesc,tvMRP,tvMRPMax,grid_item_off_text,grid_item_off;
        ImageView Image,img_down;
        LinearLayout ll_group;

        //view assignment using findViewById
        public MyViewHolder(View itemView) {
            super(itemView);
            ll_group = itemView.findViewById(R.id.ll_group);
            name = itemView.findViewById(R.id.tvName1);
            tvQty = itemView.findViewById(R.id.tvqty);
            tvproductdesc = itemView.findViewById(R.id.tvproductdesc);
            tvMRP = itemView.findViewById(R.id.tvMRP);
            tvMRPMax = itemView.findViewById(R.id.tvMRPMax);
            Image= itemView.findViewById(R.id.image1);
            img_down = itemView.findViewById(R.id.img_down);
            grid_item_off = itemView.findViewById(R.id.grid_item_off);
            grid_item_off_text = itemView.findViewById(R.id.grid_item_off_text);
        }
    }

    //Creating view layout using inflater
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.layout_dm_product, parent, false);

        //wrap the inflated row layout in a holder
        MyViewHolder holder = new MyViewHolder(view);

        return holder;
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        // The row view is tagged with its GridItem so code holding only the view can recover the
        // product.
        holder.itemView.setTag(item.get(position));
        holder.name.setText(Html.fromHtml("<b>"+item.get(position).getTitle()+"</b>"));
        // The quantity line combines getUsername and getDescription. For example, "500" and "g"
        // give "Qty: 500 (g)".
        holder.tvQty.setText(Html.fromHtml("Qty: "+item.get(position).getUsername()+" ("+item.get(position).getDescription()+")"));
        holder.tvproductdesc.setText(Html.fromHtml(""+item.get(position).getUsername()));
        holder.tvMRP.setText(Html.fromHtml("₹"+item.get(position).getNumber()));
        // Rows are recycled, so visibility is set in both branches. Otherwise a hidden or
        // struck-through price could carry over from another product. The strike-through flag is
        // OR'd in so the other paint flags are kept.
        if(!item.get(position).getMRPMax().equalsIgnoreCase("")){
            holder.tvMRPMax.setVisibility(View.VISIBLE);
            holder.tvMRPMax.setPaintFlags(holder.tvMRPMax.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            holder.tvMRPMax.setText(Html.fromHtml("₹"+item.get(position).getMRPMax()));
        }else {
            holder.tvMRPMax.setVisibility(View.GONE);
        }

        // The badge is INVISIBLE rather than GONE when there is no discount, so it keeps its space
        // and the layout does not shift.
        if(item.get(position).getDiscount().equalsIgnoreCase("")){
            holder.grid_item_off.setVisibility(View.INVISIBLE);
        }else {
            holder.grid_item_off.setVisibility(View.VISIBLE);
        }
        // The badge text is set even when the badge is hidden. "Amount" gives a currency form,
        // such as "₹ 20 off"; any other type is shown as a percentage, such as "20% off".
        if(item.get(position).getDiscountType().equalsIgnoreCase("Amount")){
            holder.grid_item_off.setText("₹ "+ item.get(position).getDiscount()+" off");
        }else {
            holder.grid_item_off.setText(item.get(position).getDiscount()+"% off");
        }

        holder.img_down.setVisibility(View.INVISIBLE);
        Picasso.get().load(item.get(position).getImage()).placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview).memoryPolicy(MemoryPolicy.NO_CACHE).into(holder.Image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Uses the position given to this bind and reads the product again from the shared
               // static list when the row is clicked.
               dmSubCatFragment.productClick(item.get(position).getOpcode(),item.get(position).getGroupNo(),
                       item.get(position).getTitle(),item.get(position).getImage());
            }
        });
    }





    @Override
    public int getItemCount() {
        // Counts the shared static list, so it reflects whichever adapter was constructed last.
        return item.size();
    }
}
