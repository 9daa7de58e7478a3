/*
 * Lists categories, each row showing the category name above a horizontal RecyclerView of its
 * subcategories. Rows are recycled through a ViewHolder tag. On each bind, getView builds a new
 * list of GridItemInner copies that carry the parent category's name and id, and hands that list
 * to a fresh ViewPagerAdapterSubCat. That inner adapter passes subcategory taps to the
 * ActivityDigitalMall given here.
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
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.mobile.androidapprecharge.GridItem;
import com.mobile.androidapprecharge.GridItemInner;
import com.mobile.androidapprecharge.R;
import com.mobile.androidapprecharge.RecyclerViewClickListener;

import java.util.ArrayList;

public class ListViewSubCat2Adapter extends ArrayAdapter<GridItem> {
    Intent intent;
    RecyclerViewClickListener listener2;
    ActivityDigitalMall activityDigitalMall;
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData = new ArrayList<GridItem>();

    public ListViewSubCat2Adapter(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData, ActivityDigitalMall activityDigitalMall) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
        this.activityDigitalMall = activityDigitalMall;
    }

    /**
     * Replaces the rows; getCount() follows this list, not the one the ArrayAdapter base keeps.
     */
    public void setGridData(ArrayList<GridItem> mGridData) {
        this.mGridData = mGridData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mGridData.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        GridItem item;
        ViewHolder holder;

        // The cast requires mContext to be an Activity; a recycled row reuses its holder instead
        // of being inflated again.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.tvtitle = row.findViewById(R.id.tvtitle);
            holder.gridviewPlan = row.findViewById(R.id.gridviewPlan);

            row.setTag(holder);


        } else {
            holder = (ViewHolder) row.getTag();
        }

        item = mGridData.get(position);

        // A new horizontal layout manager and a new adapter are set on every bind, so a recycled
        // row never keeps the previous category's subcategories.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.gridviewPlan.setLayoutManager(layoutManager2);
        holder.gridviewPlan.setHasFixedSize(true);

        final ArrayList<GridItemInner> mGridData2 = new ArrayList<GridItemInner>();
        holder.tvtitle.setText(Html.fromHtml(item.getName()));
        // Each inner item is copied rather than reused, and the copy gains the parent category's
        // name and id, which the tap handler later passes on; for a category with id 7 and three
        // subcategories, three new items each get category id "7".
        for (int i = 0; i < item.getGridItemInners().size(); i++) {
            GridItemInner item2 = new GridItemInner();
            item2.setTitle(item.getGridItemInners().get(i).getTitle());
            item2.setSubcategoryid(item.getGridItemInners().get(i).getSubcategoryid());
            // Concatenating with "" turns a null image or index into the text "null".
            item2.setImage("" + item.getGridItemInners().get(i).getImage());
            item2.setCategoryName("" + item.getName());
            item2.setCategoryId("" + item.getId());
            item2.setIndex("" + item.getGridItemInners().get(i).getIndex());

            mGridData2.add(item2);
        }
        ViewPagerAdapterSubCat adapter = new ViewPagerAdapterSubCat(mContext,
                mGridData2, listener2, activityDigitalMall);
        holder.gridviewPlan.setAdapter(adapter);


        return row;
    }

    static class ViewHolder {
        TextView tvtitle;
        RecyclerView gridviewPlan;
    }

}
