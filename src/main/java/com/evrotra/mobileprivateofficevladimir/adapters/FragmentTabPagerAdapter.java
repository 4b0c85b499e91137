/*
 * Pager adapter over OnlineFragment tabs: addTab appends to one list, and page count, page
 * fragment and tab title all come from that list, so tab order is the order of the addTab calls.
 */
package com.evrotra.mobileprivateofficevladimir.adapters;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.evrotra.mobileprivateofficevladimir.fragments.OnlineFragment;

import java.util.ArrayList;

public class FragmentTabPagerAdapter extends FragmentPagerAdapter {
    private ArrayList<OnlineFragment> fragments = new ArrayList<>();

    public FragmentTabPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
    }

    public void addTab(OnlineFragment fragment) {
        fragments.add(fragment);
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles come from each fragment's getTitle, such as the title that
        // ResidentsFragment.newInstance sets.
        return fragments.get(position).getTitle();
    }
}
