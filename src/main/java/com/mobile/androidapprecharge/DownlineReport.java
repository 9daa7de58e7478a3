package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

// The recharges of the users whose parent is this user, listed as Rechargehistory lists the user's own
public class DownlineReport extends Rechargehistory {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        title = "Downline Transactions";
        page = "downlinereport.aspx";
        super.onCreate(savedInstanceState);
    }

    @Override
    ArrayAdapter<GridItem2> newAdapter(ArrayList<GridItem2> rows) {
        return new GridViewAdapterDownline(this, R.layout.grid_item_history, rows);
    }
}
