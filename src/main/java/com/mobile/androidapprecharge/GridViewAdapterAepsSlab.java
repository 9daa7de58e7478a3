package com.mobile.androidapprecharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for fee slab rows that can be narrowed by a text filter; slabList is the shown list
 * and slabListFull the unfiltered copy that every filter pass starts from.
 */
public class GridViewAdapterAepsSlab extends RecyclerView.Adapter<GridViewAdapterAepsSlab.ExampleViewHolder> implements Filterable {
    ProgressBar mProgressBar;
    AlertDialog alertDialog;
    private Context mContext;
    private List<GridItem> slabList;
    private List<GridItem> slabListFull;

    class ExampleViewHolder extends RecyclerView.ViewHolder {
        TextView tv_amount_f, tv_amount_t, tv_customer_fee, tv_gst, tv_charge, tv_charge_type, tv_comm;

        ExampleViewHolder(final View itemView) {
            super(itemView);
            tv_amount_f = itemView.findViewById(R.id.tv_amount_f);
            tv_amount_t = itemView.findViewById(R.id.tv_amount_t);
            tv_customer_fee = itemView.findViewById(R.id.tv_customer_fee);
            tv_gst = itemView.findViewById(R.id.tv_gst);
            tv_charge = itemView.findViewById(R.id.tv_charge);
            tv_charge_type = itemView.findViewById(R.id.tv_charge_type);
            tv_comm = itemView.findViewById(R.id.tv_comm);
        }
    }

    GridViewAdapterAepsSlab(Context context, List<GridItem> slabList) {
        this.slabList = slabList;
        // The full copy is taken once, here, so later setContents of the caller's list are not
        // seen by the filter, while clearing slabList in publishResults also clears the list
        // the caller passed in.
        this.slabListFull = new ArrayList<>(slabList);
        this.mContext = context;
        this.mProgressBar = ((Activity) context).findViewById(R.id.progressBar);
    }

    @Override
    public ExampleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_layout_aeps_slab, parent, false);
        return new ExampleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ExampleViewHolder holder, int position) {
        // Looked up on every bind because publishResults hides it; the context must be an Activity
        // or this cast throws ClassCastException.
        mProgressBar = ((Activity) mContext).findViewById(R.id.progressBar);
        GridItem currentItem = slabList.get(position);

        // Null or empty values show "-" instead of a blank cell; other values are trimmed, so "
        // 500 " shows as "500".
        holder.tv_amount_f.setText(currentItem.getAmount() != null && !currentItem.getAmount().equalsIgnoreCase("") ? "" + currentItem.getAmount().trim() : "-");
        holder.tv_amount_t.setText(currentItem.getAmount2() != null && !currentItem.getAmount2().equalsIgnoreCase("") ? "" + currentItem.getAmount2().trim() : "-");

        holder.tv_charge_type.setText(currentItem.getCharge2() != null && !currentItem.getCharge2().equalsIgnoreCase("") ?
                "" + currentItem.getCharge2().trim()
                : "-");
        holder.tv_charge.setText(currentItem.getCharge() != null && !currentItem.getCharge().equalsIgnoreCase("") ? "" + currentItem.getCharge().trim() : "-");
    }

    @Override
    public int getItemCount() {
        return slabList.size();
    }

    @Override
    public Filter getFilter() {
        return slabFilter;
    }
    private Filter slabFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            List<GridItem> filteredList = new ArrayList<>();
            if (constraint == null || constraint.length() == 0) {
                filteredList.addAll(slabListFull);
            } else {
                // The pattern is trimmed, but a constraint of only spaces is not empty here, so it
                // becomes "" and matches every title.
                String filterPattern = constraint.toString().toLowerCase().trim();
                for (GridItem item : slabListFull) {
                    // A row whose title is null throws here and stops the whole filter pass.
                    if (item.getTitle().toLowerCase().contains(filterPattern)) {
                        filteredList.add(item);
                    }
                }
            }
            FilterResults results = new FilterResults();
            results.values = filteredList;
            return results;
        }
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // mProgressBar is set in the constructor, so a filter may run before any row is bound.
            mProgressBar.setVisibility(View.GONE);
            // Clear then addAll replaces the rows in place, so slabList keeps the same object
            // that getItemCount reads.
            slabList.clear();
            slabList.addAll((List) results.values);
            notifyDataSetChanged();
        }
    };

}
