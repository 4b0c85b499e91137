/*
 * Help screen with three tabs, FAQ, contacts and feedback, each a fragment titled from a string
 * resource and paged by the inherited viewPager and tabLayout.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.os.Bundle;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.FragmentTabPagerAdapter;
import com.evrotra.mobileprivateofficevladimir.fragments.ContactsFragment;
import com.evrotra.mobileprivateofficevladimir.fragments.FAQFragment;
import com.evrotra.mobileprivateofficevladimir.fragments.FeedbackFragment;
import com.evrotra.mobileprivateofficevladimir.views.ViewPager;
import com.google.android.material.tabs.TabLayout;

public class HelpActivity extends OnlineFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSmallActionBar();

        setContentView(R.layout.activity_help);
        setupLayout();
    }

    private void setupLayout(){
        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(getFragmentAdapter());
        tabLayout = findViewById(R.id.tabLayout);
        // The tabs are built from the pager's adapter, so the adapter is set first.
        tabLayout.setupWithViewPager(viewPager);
    }

    private FragmentTabPagerAdapter getFragmentAdapter(){
        // Tab order follows argument order: FAQ first, then contacts, then feedback.
        return getFragmentTabPagerAdapter(
                FAQFragment.newInstance(getString(R.string.FAQ)),
                ContactsFragment.newInstance(getString(R.string.contacts)),
                FeedbackFragment.newInstance(getString(R.string.feedback)));
    }

    @Override
    protected void hideProgressBar() {

    }

    @Override
    protected void showProgressBar() {

    }
}
