/*
 * Binds two parallel arrays to grid cells. getView reuses a recycled cell when the GridView offers
 * one and reads its views from the cell's tag. It inflates grid_tile only when no cell is offered.
 * Both arrays are read with the same index, so gridViewImageId must be at least as long as
 * gridViewString.
 */
package com.mobile.androidapprecharge;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Grid adapter for the home screen tiles; cell i shows gridViewString[i] with the drawable
 * gridViewImageId[i]. Taps are handled by the GridView's own item listener.
 */
public class CustomGridViewActivity2 extends BaseAdapter {
    private Context mContext;
    private final String[] gridViewString;
    private final int[] gridViewImageId;

    public CustomGridViewActivity2(Context context, String[] gridViewString, int[] gridViewImageId) {
        this.mContext = context;
        this.gridViewString = gridViewString;
        this.gridViewImageId = gridViewImageId;
    }

    @Override
    public int getCount() {
        // No labels (a user type without a grid) gives an empty grid.
        if (gridViewString == null) {
            return 0;
        }
        return gridViewString.length;
    }

    @Override
    public Object getItem(int i) {
        // The item is the label string; getItemId below is just the position.
        return gridViewString[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup parent) {
        View gridViewAndroid = convertView;
        ViewHolder holder;
        // First use of a cell: inflate it and store a ViewHolder in its tag, so later reuses skip
        // findViewById.
        if (gridViewAndroid == null) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            gridViewAndroid = inflater.inflate(R.layout.grid_tile, parent, false);
            holder = new ViewHolder();
            holder.textViewAndroid = gridViewAndroid.findViewById(R.id.grid_text);
            holder.imageViewAndroid = gridViewAndroid.findViewById(R.id.grid_image);
            gridViewAndroid.setTag(holder);
        } else {
            holder = (ViewHolder) gridViewAndroid.getTag();
        }
        holder.textViewAndroid.setText(gridViewString[i]);
        // An image array shorter than the label array throws ArrayIndexOutOfBoundsException here.
        holder.imageViewAndroid.setImageResource(gridViewImageId[i]);
        return gridViewAndroid;
    }

    static class ViewHolder {
        TextView textViewAndroid;
        ImageView imageViewAndroid;
    }
}
