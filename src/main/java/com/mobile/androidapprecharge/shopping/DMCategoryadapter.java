/*
 * Supplies one DMSubCatFragment per pager tab and passes it the subcategory id at the same
 * position as its "index" argument. The tab count is the totalTabs value given at construction,
 * not the list size.
 */
package com.mobile.androidapprecharge.shopping;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import java.util.ArrayList;

public class DMCategoryadapter extends FragmentStatePagerAdapter {
int totalTabs;
ArrayList<String>subcategoryIds;
    public DMCategoryadapter(@NonNull FragmentManager fm, int totalTabs,ArrayList<String> subcategoryIds) {
        super(fm);
        this.totalTabs = totalTabs;
        this.subcategoryIds=subcategoryIds;

    }


    @NonNull
    @Override
    public Fragment getItem(int position) {
        System.out.println(position);
                // totalTabs must not exceed subcategoryIds.size(), or get throws
                // IndexOutOfBoundsException for the extra positions.
                String Id=subcategoryIds.get(position);
                DMSubCatFragment dmSubCatFragment= new DMSubCatFragment();
        System.out.println(Id);
        Bundle bundle = new Bundle();
        bundle.putString("index", Id);
        dmSubCatFragment.setArguments(bundle);
                return dmSubCatFragment;
    }

    @Override
    public int getCount() {
        return totalTabs;
    }
}
