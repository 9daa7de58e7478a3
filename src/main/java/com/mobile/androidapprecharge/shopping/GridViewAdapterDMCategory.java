/*
 * Fills each grid cell from the GridItem2 at its position. A ViewHolder stored as the cell's tag
 * lets a recycled cell skip its view lookups.
 */
package com.mobile.androidapprecharge.shopping;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.androidapprecharge.GridItem2;
import com.mobile.androidapprecharge.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * Grid of the digital mall's categories: the category image and its name. A tap is handled by the
 * host's item listener.
 */
public class GridViewAdapterDMCategory extends ArrayAdapter<GridItem2> {
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<GridItem2> mGridData = new ArrayList<GridItem2>();

    /**
     * getView reads mGridData directly by position, so this must be the same list the superclass
     * was given, or positions stop matching getCount.
     */
    public GridViewAdapterDMCategory(Context mContext, int layoutResourceId, ArrayList<GridItem2> mGridData) {
        super(mContext, layoutResourceId, mGridData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mGridData = mGridData;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;

        if (row == null) {
            // The cast needs mContext to be an Activity; any other Context throws a
            // ClassCastException when the first cell is inflated.
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.imgCategory = row.findViewById(R.id.imgCategory);
            holder.tvCategory = row.findViewById(R.id.tvCategory);
            // The holder travels with the row, so when the row comes back as convertView only the
            // text and image are rebound.
            row.setTag(holder);
        } else {
            holder = (ViewHolder) row.getTag();
        }

        GridItem2 item = mGridData.get(position);
        holder.tvCategory.setText(item.getName());
        // Every bind starts the image load again for the recycled ImageView. The placeholder shows
        // until the load ends, and the error drawable shows if it fails.
        Picasso.get().load(item.getImage()).placeholder(R.drawable.progress_animation)
                .error(R.drawable.nopreview).into(holder.imgCategory);
        return row;
    }

    static class ViewHolder {
        ImageView imgCategory;
        TextView tvCategory;
    }
}
