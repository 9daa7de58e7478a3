/*
 * Shows two tabs, Terms and Privacy, each backed by a fragment page in a ViewPager. The tab strip
 * and the pager are linked both ways. A page swipe updates the selected tab through
 * TabLayoutOnPageChangeListener, and a tab tap moves the pager to the tab's position. The pager's
 * page count comes from the tab count, so the tabs must be added before the adapter is built.
 */
package com.mobile.androidapprecharge;

import android.os.Bundle;
import android.text.Html;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;

public class ActivityTermAndPrivacy extends AppCompatActivity {

    MaterialToolbar toolbar;
    TabLayout tabLayout;
    ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dm_category);
        overridePendingTransition(R.anim.right_move, R.anim.move_left);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(Html.fromHtml("Terms and Privacy"));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        tabLayout = findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText("Terms"));
        tabLayout.addTab(tabLayout.newTab().setText("Privacy"));
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        viewPager = findViewById(R.id.viewPager);
        // The tab count is read here, after both addTab calls, so adding a tab above also adds a
        // page; getItem then decides which fragment that page gets.
        viewPager.setAdapter(new TermsPagerAdapter(getSupportFragmentManager(), tabLayout.getTabCount()));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        // Only selection moves the pager; tapping the tab that is already selected does nothing.
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    // First tab: FragmentTerms, second tab: FragmentPrivacy.
    static class TermsPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Fixed at construction; getCount reports it as the number of pages.
         */
        int mNumOfTabs;

        TermsPagerAdapter(FragmentManager fm, int NumOfTabs) {
            super(fm);
            this.mNumOfTabs = NumOfTabs;
        }

        @Override
        public Fragment getItem(int position) {
            // Position 0 is Terms. Every other position, including any extra tab, gets a new
            // FragmentPrivacy.
            if (position == 0) {
                return new FragmentTerms();
            }
            return new FragmentPrivacy();
        }

        @Override
        public int getCount() {
            return mNumOfTabs;
        }
    }
}
