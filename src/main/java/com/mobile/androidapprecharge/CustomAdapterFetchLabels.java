/*
 * Inflates row_fetch_label for each row and binds the GridItem at that position into its two text
 * views; the row count is the list size. The adapter keeps the list reference the caller passed
 * in, so changes the caller makes show once the caller notifies the adapter.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Rows of a fetched bill: one label and its value per row (label in getName(), value in
 * getValue()).
 */
public class CustomAdapterFetchLabels extends RecyclerView.Adapter<CustomAdapterFetchLabels.ViewHolder> {
    private Context mContext;
    private ArrayList<GridItem> mGridData;

    public CustomAdapterFetchLabels(Context mContext, ArrayList<GridItem> mGridData) {
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_fetch_label, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        GridItem item = mGridData.get(position);
        holder.tvLabel.setText(item.getName());
        holder.tvValue.setText(item.getValue());
    }

    @Override
    public int getItemCount() {
        return mGridData.size();
    }

    /**
     * Finds the two text views once, when the row is inflated, so each bind only sets their text.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvLabel, tvValue;

        public ViewHolder(View itemView) {
            super(itemView);
            tvLabel = itemView.findViewById(R.id.tvLabel);
            tvValue = itemView.findViewById(R.id.tvValue);
        }
    }
}
