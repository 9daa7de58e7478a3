/*
 * Adapts a list of saved payout accounts to a ListView, drawing each account's bank, holder name,
 * number, IFS code, branch and type into a row. The constructor shares the host's list with the
 * ArrayAdapter base, so both read the same rows. setGridData redraws the view after that list has
 * been filled.
 */
package com.mobile.androidapprecharge;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter for the user's saved payout accounts; a tap is handled by the host's item listener.
 */
public class GridViewAdapterPayoutBank extends ArrayAdapter<GridItem3> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem3> mGridData = new ArrayList<GridItem3>();

    public GridViewAdapterPayoutBank(Context mContext, int layoutResourceId, ArrayList<GridItem3> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * The host passes the list it gave the constructor, filled meanwhile; only another list has
     * its rows copied into the adapter's own list.
     */
    public void setGridData(ArrayList<GridItem3> mGridData) {
        // When the same list is passed, clearing it first would empty the very list addAll then
        // copies from, leaving zero rows. So the copy runs only for a different list.
        if (this.mGridData != mGridData) {
            this.mGridData.clear();
            this.mGridData.addAll(mGridData);
        }
        // Runs in both cases, so a list that was filled in place is redrawn too.
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A row is inflated only when the ListView offers no recycled one. Recycled rows keep
        // their ViewHolder in the tag, so findViewById runs once per row view.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvBank = row.findViewById(R.id.tvBank);
            holder.tvAccountName = row.findViewById(R.id.tvAccountName);
            holder.tvAccountNo = row.findViewById(R.id.tvAccountNo);
            holder.tvIFSC = row.findViewById(R.id.tvIFSC);
            holder.tvBranch = row.findViewById(R.id.tvBranch);
            holder.tvAccountType = row.findViewById(R.id.tvAccountType);
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        // Every text view is set on each bind, so a recycled row never keeps text from the account
        // it showed before.
        GridItem3 item = mGridData.get(position);
        holder.tvBank.setText(item.getBank());
        holder.tvAccountName.setText(item.getAccountName());
        holder.tvAccountNo.setText(item.getAccountNo());
        holder.tvIFSC.setText(item.getIFSCode());
        holder.tvBranch.setText(item.getBranch());
        holder.tvAccountType.setText(item.getAccountType());
        return row;
    }

    static class ViewHolder {
        TextView tvBank, tvAccountName, tvAccountNo, tvIFSC, tvBranch, tvAccountType;
    }
}
