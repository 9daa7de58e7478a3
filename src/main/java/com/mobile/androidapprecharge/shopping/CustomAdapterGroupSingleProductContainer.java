/*
 * Displays a list of GridItem entries as selectable rows, highlighting the row whose getOpcode
 * matches the ProductId given at construction. Each bound row shows getUsername rendered as HTML.
 * A tap forwards the row position to getDMSingleProduct.selectClick. The adapter never changes
 * ProductId itself, so the highlight moves only when a new adapter is built with another id.
 */
package com.mobile.androidapprecharge.shopping;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.androidapprecharge.GridItem;
import com.mobile.androidapprecharge.R;

import java.util.ArrayList;

public class CustomAdapterGroupSingleProductContainer extends RecyclerView.Adapter<CustomAdapterGroupSingleProductContainer.MyViewHolder> {

    /**
     * Static, so every instance shares one list; constructing a new adapter replaces the list that
     * existing instances read in getItemCount and onBindViewHolder.
     */
    public static ArrayList<GridItem> item;
    getDMSingleProduct getDMSingleProduct;
    private LayoutInflater inflater;
    String ProductId="";

    public CustomAdapterGroupSingleProductContainer(Context ctx, ArrayList<GridItem> editModelArrayList, com.mobile.androidapprecharge.shopping.getDMSingleProduct getDMSingleProduct, String ProductId) {
        inflater = LayoutInflater.from(ctx);
        this.item = editModelArrayList;
        this.getDMSingleProduct = getDMSingleProduct;
        this.ProductId=ProductId;
    }

    @NonNull
    @Override
    public CustomAdapterGroupSingleProductContainer.MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewForCart, int viewType) {
        View view = inflater.inflate(R.layout.layout_dm_single_product_group, viewForCart, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull CustomAdapterGroupSingleProductContainer.MyViewHolder holder, final int position) {
        holder.itemView.setTag(item.get(position));

        holder.tvproductdesc.setText(Html.fromHtml(""+item.get(position).getUsername()));
        // The comparison ignores case, so an opcode of "ab12" matches a ProductId of "AB12".
        if(item.get(position).getOpcode().equalsIgnoreCase(ProductId))
        {
            holder.ll_group.setBackground(getDMSingleProduct.getResources().getDrawable(R.drawable.bg_dotted_blue_checkout_selected));
        }
        else
        {
            // Clearing the background is required because RecyclerView reuses holders; a row
            // recycled from the selected item would otherwise keep the dotted highlight.
            holder.ll_group.setBackground(null);
        }
        holder.ll_group.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // selectClick receives the position captured when this row was bound.
                getDMSingleProduct.selectClick(position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return item.size();
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvproductdesc;
        LinearLayout ll_group;

        public MyViewHolder(View itemView) {
            super(itemView);

            ll_group = itemView.findViewById(R.id.ll_group);
            tvproductdesc = itemView.findViewById(R.id.tvproductdesc);

        }

    }



}
