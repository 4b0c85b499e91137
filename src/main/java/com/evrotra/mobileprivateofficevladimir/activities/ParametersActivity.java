/*
 * Shows the housing-parameters page and the residents page as two tabs under a collapsing app bar
 * that also holds an account selector. When a tab is selected, its label is copied into the
 * collapsed toolbar's title. setupLayout builds the pager adapter from the two fragments and then
 * links the tab strip to that pager. The progress hooks do nothing on this screen.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.FragmentTabPagerAdapter;
import com.evrotra.mobileprivateofficevladimir.fragments.ParametersFragment;
import com.evrotra.mobileprivateofficevladimir.fragments.ResidentsFragment;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.ViewPager;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class ParametersActivity extends OnlineFragmentActivity implements TabLayout.OnTabSelectedListener {
    private AppCompatTextView toolbarTitle;
    private Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parameters);
        setupLayout();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Keeps the collapsed toolbar title in step with the page on view, for example showing the
        // residents label after that tab is picked.
        toolbarTitle.setText(tab.getText());
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }

    /**
     * No progress indicator is shown on this screen, so both hooks are left empty.
     */
    @Override
    protected void showProgressBar() {}

    @Override
    protected void hideProgressBar() {}

    private void setupLayout(){
        ActionBarWithAccountNumberView actionBarWithAccountNumberView = findViewById(R.id.actionBarView);
        actionBarWithAccountNumberView.setTitle(R.string.parametersAndResidents);
        actionBarWithAccountNumberView.setUser(getCurrentUser());
        actionBarWithAccountNumberView.setBackButtonClickListener(v -> onBackPressed());
        actionBarWithAccountNumberView.setAccountNumberChangeListener(this::onAccountNumberChanged);

        toolbar = findViewById(R.id.toolbar);
        toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbar.findViewById(R.id.toolbarBackButton).setOnClickListener(v -> onBackPressed());
        ((AppBarLayout) findViewById(R.id.appBarLayout)).addOnOffsetChangedListener((AppBarLayout appBarLayout, int verticalOffset) -> onAppBarOffsetChanged(toolbar, appBarLayout, verticalOffset));
        handleToolbarTitleVisibility(1, toolbar);

        viewPager = findViewById(R.id.viewPager);
        viewPager.setAdapter(getFragmentAdapter());
        tabLayout = findViewById(R.id.tabLayout);
        // The listener is added before setupWithViewPager, so selections made while the tabs are
        // built are also reported and can set the toolbar title.
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewPager);
    }

    private FragmentTabPagerAdapter getFragmentAdapter(){
        // Each fragment gets its title string at creation. The order of the fragments passed below
        // sets the order of the tabs: parameters first, residents second.
        ParametersFragment parametersFragment = ParametersFragment.newInstance(getString(R.string.housingCharacteristics));
        ResidentsFragment residentsFragment = ResidentsFragment.newInstance(getString(R.string.residents));
        return getFragmentTabPagerAdapter(parametersFragment, residentsFragment);
    }
}
