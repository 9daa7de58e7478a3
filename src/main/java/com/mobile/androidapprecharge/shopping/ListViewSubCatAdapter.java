/*
 * Lists categories, each row showing the category name above a horizontal RecyclerView of its
 * products. Rows are recycled through a ViewHolder tag. On each bind, getView copies the
 * category's product entries into new GridItemInner objects, adding the category name, and hands
 * them to a fresh ViewPagerAdapterSubCatProduct. That inner adapter sends product taps to the
 * ActivityDigitalMall. The row also carries an "All" view wired to open ActivityDmCategory for the
 * category, but it is set to GONE on every bind.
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

public class ListViewSubCatAdapter extends ArrayAdapter<GridItem> {
    Intent intent;
    RecyclerViewClickListener listener2;
    ActivityDigitalMall activityDigitalMall;
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem> mGridData = new ArrayList<GridItem>();

    public ListViewSubCatAdapter(Context mContext, int layoutResourceId, ArrayList<GridItem> mGridData, ActivityDigitalMall activityDigitalMall) {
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
            holder.tvAll = row.findViewById(R.id.tvAll);
            holder.tvtitle = row.findViewById(R.id.tvtitle);
            holder.gridviewPlan = row.findViewById(R.id.gridviewPlan);

            row.setTag(holder);


        } else {
            holder = (ViewHolder) row.getTag();
        }

        item = mGridData.get(position);

        // A new horizontal layout manager and a new adapter are set on every bind, so a recycled
        // row never keeps the previous category's products.
        LinearLayoutManager layoutManager2 = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false);
        holder.gridviewPlan.setLayoutManager(layoutManager2);
        holder.gridviewPlan.setHasFixedSize(true);


        final ArrayList<GridItemInner> mGridData2 = new ArrayList<GridItemInner>();
        holder.tvtitle.setText(Html.fromHtml(item.getName()));
        // This is set on every bind, so a recycled row stays hidden as well.
        holder.tvAll.setVisibility(View.GONE);
        // Each product is copied into a new item that also carries the category name. The discount
        // value and discount type go through "" + concatenation, so a null becomes "null", while
        // price, max price, commission and group number are copied unchanged.
        for (int i = 0; i < item.getGridItemInners().size(); i++) {
            GridItemInner item2 = new GridItemInner();
            item2.setTitle(item.getGridItemInners().get(i).getTitle());
            item2.setSubcategoryid(item.getGridItemInners().get(i).getSubcategoryid());
            item2.setImage("" + item.getGridItemInners().get(i).getImage());
            item2.setCategoryName("" + item.getName());
            item2.setDicount("" + item.getGridItemInners().get(i).getDicount());
            item2.setDicountType("" + item.getGridItemInners().get(i).getDicountType());
            item2.setPrice(item.getGridItemInners().get(i).getPrice());
            item2.setMaxprice(item.getGridItemInners().get(i).getMaxprice());
            item2.setComm(item.getGridItemInners().get(i).getComm());
            item2.setGroupNo(item.getGridItemInners().get(i).getGroupNo());
            mGridData2.add(item2);
        }
        ViewPagerAdapterSubCatProduct adapter = new ViewPagerAdapterSubCatProduct(mContext,
                mGridData2, listener2, activityDigitalMall);
        holder.gridviewPlan.setAdapter(adapter);
        // Opens ActivityDmCategory for this category: the title is the category name, the image is
        // empty, opcode is the category id and index is "0".
        holder.tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(mContext, ActivityDmCategory.class);
                intent.putExtra("title", "" + item.getName());
                intent.putExtra("image", "");
                intent.putExtra("opcode", "" + item.getId());
                intent.putExtra("index", "" + 0);
                mContext.startActivity(intent);
            }
        });

        return row;
    }

    static class ViewHolder {
        TextView tvtitle, tvAll;
        RecyclerView gridviewPlan;
    }

}
