/*
 * Shows the residents and vacations of the user's current account, fetched as two web-service
 * queries. loadResidents hides the content behind the preloader and sends both queries. The
 * residents reply fills the recycler, reveals the content and marks the fragment filled, while the
 * vacations reply only fills its list. Reloads happen on the first resume, on an account change
 * while resumed, or on the next resume after a change made in the background.
 */
package com.evrotra.mobileprivateofficevladimir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.ResidentsRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.adapters.VacationListViewAdapter;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.Resident;
import com.evrotra.mobileprivateofficevladimir.models.Vacation;
import com.evrotra.mobileprivateofficevladimir.views.PreLoader;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

public class ResidentsFragment extends OnlineFragment {

    private RecyclerView residentsRecyclerView;
    private ListView vacationsListView;

    private PreLoader preLoader;
    private LinearLayout contentBlock;

    /**
     * Set only by a residents reply and never cleared, so later resumes skip reloading unless the
     * account changed.
     */
    private boolean isFilled = false;
    /**
     * Records an account change seen while not resumed; it is cleared only after loadResidents
     * actually sends its queries.
     */
    private boolean isAccountNumberChanged = false;

    public ResidentsFragment() {
        // Required empty public constructor
    }

    public static ResidentsFragment newInstance(String title) {
        ResidentsFragment fragment = new ResidentsFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_residents, container, false);

        contentBlock = view.findViewById(R.id.contentBlock);
        preLoader = view.findViewById(R.id.preLoader);

        residentsRecyclerView = view.findViewById(R.id.residentsRecyclerView);
        vacationsListView = view.findViewById(R.id.vacationsListView);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFilled || isAccountNumberChanged) {
            loadResidents();
        }
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
        if (isResumed()) {
            loadResidents();
        } else {
            // When not resumed, the reload is deferred to onResume, which checks this flag.
            isAccountNumberChanged = true;
        }
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case Residents:
                // Only this reply hides the preloader and shows the content; a vacations reply
                // that arrives first fills its list while everything stays hidden.
                hideProgressBar();
                residentsRecyclerView.setAdapter(new ResidentsRecyclerViewAdapter(getContext(), new Resident().parseFromXML(response.getMessage())));
                contentBlock.setVisibility(View.VISIBLE);
                isFilled = true;
                break;
            case GetVacationsPartial:
                vacationsListView.setAdapter(new VacationListViewAdapter(getContext(), new Vacation().parseFromXML(response.getMessage())));
                break;
        }
    }

    private void loadResidents() {
        if (getContext() != null && getUser() != null) {
            showProgressBar();
            sendQuery(Queries.getResidentsQuery(getContext(), getUser()));
            sendQuery(Queries.getVacationsQuery(getContext(), getUser()));
            // Cleared inside the check, so if context or user is missing the flag stays set and
            // the next onResume tries again.
            isAccountNumberChanged = false;
        }
    }

    @Override
    public void showProgressBar() {
        preLoader.show();
        // The content stays gone until the residents reply makes it visible again.
        contentBlock.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressBar() {
        preLoader.hide();
    }
}
