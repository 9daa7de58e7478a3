/*
 * Binds payout surcharge rows to a RecyclerView, with each GridItem filling one row of from
 * amount, to amount, charge type, charge and transaction type. The adapter keeps the caller's list
 * itself, so its item count follows that list. Any change to the list needs a notify call before
 * the view updates.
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
 * Rows of the payout surcharge table, as ActivityPayoutSurchargeDetails fills them: from amount in
 * API1, to amount in API2, charge type in Charge, charge in Amount, transaction type in TranType.
 */
public class GridViewAdapterPayoutSurcharge extends RecyclerView.Adapter<GridViewAdapterPayoutSurcharge.ViewHolder> {
    private Context mContext;
    private ArrayList<GridItem> mGridData;

    public GridViewAdapterPayoutSurcharge(Context mContext, ArrayList<GridItem> mGridData) {
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payout_surcharge, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The position comes from RecyclerView and lies within getItemCount, so this get stays in
        // range as long as the list has not changed since the last notify.
        GridItem item = mGridData.get(position);
        holder.tv_from.setText(item.getAPI1());
        holder.tv_to.setText(item.getAPI2());
        holder.tv_charge_type.setText(item.getCharge());
        holder.tv_charge.setText(item.getAmount());
        holder.tv_tran_type.setText(item.getTranType());
    }

    @Override
    public int getItemCount() {
        return mGridData.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tv_from, tv_to, tv_charge_type, tv_charge, tv_tran_type;

        /**
         * Looks up the five text views once per inflated row, so binding only has to set text.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            tv_from = itemView.findViewById(R.id.tv_from);
            tv_to = itemView.findViewById(R.id.tv_to);
            tv_charge_type = itemView.findViewById(R.id.tv_charge_type);
            tv_charge = itemView.findViewById(R.id.tv_charge);
            tv_tran_type = itemView.findViewById(R.id.tv_tran_type);
        }
    }
}
