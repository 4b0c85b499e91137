/*
 * Base for tabbed screens whose pages are OnlineFragments in a ViewPager. Responses go back to the
 * fragment that sent the query. An account-number change reaches the current page and its
 * neighbours. Subclasses must set viewPager before an account change arrives.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import androidx.fragment.app.Fragment;

import com.evrotra.mobileprivateofficevladimir.adapters.FragmentTabPagerAdapter;
import com.evrotra.mobileprivateofficevladimir.fragments.OnlineFragment;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.views.ViewPager;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.google.android.material.tabs.TabLayout;

public abstract class OnlineFragmentActivity extends OnlineActivity {
    protected TabLayout tabLayout;
    protected ViewPager viewPager;

    @Override
    protected void onRespondReceived(Query query, Response response) {
        // A response is dropped when its sender is not an OnlineFragment or is no longer resumed.
        OnlineFragment sender = query.getSender() instanceof OnlineFragment? (OnlineFragment)query.getSender() : null;
        if (sender != null && sender.isResumed()) {
            sender.onRespondReceived(query, response);
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber newAccountNumber) {
        super.onAccountNumberChanged(newAccountNumber);

        if (viewPager.getAdapter() instanceof FragmentTabPagerAdapter) {
            FragmentTabPagerAdapter adapter = (FragmentTabPagerAdapter) viewPager.getAdapter();

            // notify the current page and its direct neighbours
            for (int i = 0; i < 3; ++i) {
                // For example, on page 0 of 3 the candidates are -1, 0 and 1. The bounds check
                // rejects -1, so pages 0 and 1 are notified. Pages further away are not told here.
                int position = new int[]{viewPager.getCurrentItem() - 1, viewPager.getCurrentItem(), viewPager.getCurrentItem() + 1}[i];
                if (position >= 0 && position < adapter.getCount()) {
                    Fragment fragment = adapter.getItem(position);

                    if (fragment instanceof OnlineFragment)
                        ((OnlineFragment) fragment).onAccountNumberChanged(newAccountNumber);
                }
            }
        }
    }

    /**
     * Tabs are added in argument order. With no fragments the adapter is empty.
     */
    protected FragmentTabPagerAdapter getFragmentTabPagerAdapter(OnlineFragment... fragments) {
        FragmentTabPagerAdapter adapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), getApplicationContext());
        for (OnlineFragment fragment : fragments)
            adapter.addTab(fragment);

        return adapter;
    }
}
