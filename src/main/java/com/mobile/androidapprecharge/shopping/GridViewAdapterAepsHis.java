/*
 * Shows a list of transaction history rows, each filled from a GridItem10, with a share button on
 * every row. getView inflates the row layout only when no recycled row is passed in. It keeps the
 * looked-up child views in a ViewHolder stored as the row's tag, then binds every field from the
 * item at that position. The row count comes from this adapter's own list, which setGridData swaps
 * before asking the list to redraw. The share button sends the row's details as plain text through
 * an ACTION_SEND intent.
 */
package com.mobile.androidapprecharge.shopping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.androidapprecharge.GridItem10;
import com.mobile.androidapprecharge.R;

import java.util.ArrayList;

public class GridViewAdapterAepsHis extends ArrayAdapter<GridItem10> {
    /**
     * Must be an Activity: getView casts it to get a layout inflater, and the share button starts
     * activities from it.
     */
    private Context mContext;
    private int layoutResourceId;
    /**
     * Rows read by getCount and getView; setGridData replaces the whole list rather than editing
     * it.
     */
    private ArrayList<GridItem10> mGridData = new ArrayList<GridItem10>();

    public GridViewAdapterAepsHis(Context mContext, int layoutResourceId, ArrayList<GridItem10> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    /**
     * Only this adapter's own field is replaced; the list held by the ArrayAdapter base stays the
     * one passed to the constructor, so getCount() is overridden to count the new list.
     */
    public void setGridData(ArrayList<GridItem10> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // An empty list gives zero rows, so getView is only called for positions below this size.
        return mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        // A null convertView means there is no row to recycle, so the layout is inflated and its
        // children are looked up once. A recycled row reuses the holder from its tag, so every
        // field must be bound below or it keeps the previous row's text.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.grid_item_title = row.findViewById(R.id.grid_item_title);
            holder.tv_type = row.findViewById(R.id.tv_type);
            holder.tv_account_name = row.findViewById(R.id.tv_account_name);
            holder.tv_bank = row.findViewById(R.id.tv_bank);
            holder.tv_account_no = row.findViewById(R.id.tv_account_no);
            holder.tv_amount = row.findViewById(R.id.tv_amount);
            holder.tv_comm = row.findViewById(R.id.tv_comm);
            holder.tv_transaction_id = row.findViewById(R.id.tv_transaction_id);
            holder.tvStatus = row.findViewById(R.id.tvStatus);
            holder.tvCost = row.findViewById(R.id.tvCost);
            holder.tvBalance = row.findViewById(R.id.tvBalance);
            holder.tvDate = row.findViewById(R.id.tvDate);
            holder.tv_surcharge = row.findViewById(R.id.tv_surcharge);
            holder.imgShare = row.findViewById(R.id.imgShare);

            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }


        final GridItem10 item = mGridData.get(position);
        // Each of these fields shows the item's value, or "-" when the value is null or empty; for
        // example, an amount of "" shows "-" and "250" shows "250".
        holder.tv_type.setText(item.getTranstype() != null && !item.getTranstype().equalsIgnoreCase("") ? "" + item.getTranstype() : "-");
        holder.tv_account_name.setText(item.getAccountname() != null && !item.getAccountname().equalsIgnoreCase("") ? "" + item.getAccountname() : "-");
        holder.tv_bank.setText(item.getBank() != null && !item.getBank().equalsIgnoreCase("") ? "" + item.getBank() : "-");
        holder.tv_account_no.setText(item.getAccountno() != null && !item.getAccountno().equalsIgnoreCase("") ? "" + item.getAccountno() : "-");
        holder.tv_transaction_id.setText(item.getOperatorid() != null && !item.getOperatorid().equalsIgnoreCase("") ? "" + item.getOperatorid() : "-");

        holder.tv_amount.setText(item.getAmount() != null && !item.getAmount().equalsIgnoreCase("") ? "" + item.getAmount() : "-");
        holder.tv_comm.setText(item.getCommamt() != null && !item.getCommamt().equalsIgnoreCase("") ? "" + item.getCommamt() : "-");
        holder.tv_surcharge.setText(item.getSurchargeAmt() != null && !item.getSurchargeAmt().equalsIgnoreCase("") ? "" + item.getSurchargeAmt() : "-");

        // The total is shown in green after a rupee sign written as an HTML entity, so a total of
        // "105" reads "₹ 105"; a null total appears as "null".
        holder.tvCost.setText(
               Html.fromHtml( "<font color='#007239'>" + "&#8377;" + " " + item.getTotalamt() + "</font>"));
        // The status match is exact and case-sensitive: "Success" is green, "Failure" red, and any
        // other value, such as "Pending", blue; all are shown in upper case.
        if (item.getStatus().equals("Success")) {

            holder.tvStatus.setText(
                  Html.fromHtml( "<font color='#007239'>" + item.getStatus().toUpperCase() + "</font>"));
        }
        else if (item.getStatus().equals("Failure")) {

            holder.tvStatus.setText(
                  Html.fromHtml( "<font color='#ff0000'>" + item.getStatus().toUpperCase() + "</font>"));
        }
        else {

            holder.tvStatus.setText(
                  Html.fromHtml( "<font color='#0077CC'>" + item.getStatus().toUpperCase() + "</font>"));
        }
        holder.tvBalance.setText(
               Html.fromHtml( "<font color='#00abea'>" + "&#8377;" + " " + item.getBalance() + "</font>"));
        // The date string is parsed as HTML, so any markup in it is rendered rather than shown as
        // text.
        holder.tvDate.setText(Html.fromHtml(item.getRechargedate()));


        // The listener is set again on every bind so that it captures the row's current item;
        // without this, a recycled row would share an earlier row's details.
        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent myIntent = new Intent(android.content.Intent.ACTION_SEND);
                myIntent.setType("text/plain");

                // The body uses the raw values without the "-" substitution used on screen, so a
                // null field is sent as the text "null".
                String shareBody =
                        "Type: " + item.getTranstype() +
                                "\nAccount Name: " + item.getAccountname() +
                                "\nBank Name: " + item.getBank() +
                                "\nAadhaar No: " + item.getAccountno() +
                                "\nAmount: " + item.getAmount() +
                                "\nUTR: " + item.getOperatorid() +
                                "\nStatus: " + item.getStatus() +
                                "\nDate: " + item.getRechargedate();

                // The subject carries the recharge id, which the row itself does not display.
                String sharesub = "Transaction details for a TransactionId: " + item.getRechargeid();
                myIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, sharesub);
                myIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                mContext.startActivity(myIntent);
            }
        });


        return row;
    }

    /**
     * Holds the row's child views so that recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView grid_item_title, tv_type, tv_account_name, tv_bank, tv_account_no, tv_amount, tv_comm, tv_transaction_id, tvStatus, tvCost, tvBalance, tvDate,tv_surcharge;
        ImageView imgShare;
    }
}
