/*
 * Shows the current user's apartment parameters: management company, type, rooms, residents,
 * absent residents, and living and total area. onResume loads them if nothing is filled yet or if
 * the account changed while the fragment was not resumed. loadParameters hides the content behind
 * a preloader and sends a Base query. onRespondReceived parses the reply in two steps, first into
 * BaseResult and then the first result's payload into Apartment, and fill writes the first
 * apartment into the text views. Two flags record whether data is on screen and whether an account
 * change is still pending.
 */
package com.evrotra.mobileprivateofficevladimir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.Apartment;
import com.evrotra.mobileprivateofficevladimir.models.BaseResult;
import com.evrotra.mobileprivateofficevladimir.views.PreLoader;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.List;
import java.util.Locale;

public class ParametersFragment extends OnlineFragment {

    private AppCompatTextView managementCompany;
    private AppCompatTextView apartmentType;
    private AppCompatTextView roomCount;
    private AppCompatTextView residentsCount;
    private AppCompatTextView missingCount;
    private AppCompatTextView livingSquare;
    private AppCompatTextView totalSquare;

    private PreLoader preLoader;
    private LinearLayout contentBlock;

    /**
     * Changed only by fill: true once every view is written, false if writing failed, so the next
     * resume retries the load.
     */
    private boolean isFilled = false;
    /**
     * Records an account change that arrived while the fragment was not resumed. It is cleared
     * when a load is actually sent.
     */
    private boolean isAccountNumberChanged = false;

    public ParametersFragment() {
        // Required empty public constructor
    }

    public static ParametersFragment newInstance(String title) {
        ParametersFragment fragment = new ParametersFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_parameters, container, false);

        contentBlock = view.findViewById(R.id.contentBlock);
        preLoader = view.findViewById(R.id.preLoader);

        managementCompany = view.findViewById(R.id.managementCompany);
        apartmentType = view.findViewById(R.id.apartmentType);
        roomCount = view.findViewById(R.id.roomCount);
        residentsCount = view.findViewById(R.id.residentsCount);
        missingCount = view.findViewById(R.id.missingCount);
        livingSquare = view.findViewById(R.id.livingSquare);
        totalSquare = view.findViewById(R.id.totalSquare);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isFilled() || isAccountNumberChanged()) {
            loadParameters();
        }
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
        // A resumed fragment reloads at once. Otherwise the flag defers the reload to the next
        // onResume.
        if (isResumed()) {
            loadParameters();
        } else {
            setAccountNumberChanged(true);
        }
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        // Only Base replies are handled. The preloader is hidden before parsing, so if nothing
        // gets filled, the content block stays hidden with no message.
        if (query.getName() == Query.QueriesEnum.Base) {
            hideProgressBar();
            List<BaseResult> result = new BaseResult().parseFromXML(response.getMessage());
            // The first BaseResult carries a nested XML payload, which is parsed again into
            // apartments. Only the first element of each list is used, and empty or null lists
            // leave the screen unchanged.
            if (result != null && result.size() > 0) {
                List<Apartment> apartments = new Apartment().parseFromXML(result.get(0).getBaseResult());
                if (apartments != null && apartments.size() > 0) {
                    fill(new Apartment().parseFromXML(result.get(0).getBaseResult()).get(0));
                }
            }
        }
    }

    private void loadParameters() {
        if (getContext() != null && getUser() != null) {
            showProgressBar();
            sendQuery(Queries.getBaseQuery(getContext(), getUser()));
            // The flag is cleared only when the query is sent. If the context or user is missing,
            // it stays set, so the next resume tries again.
            setAccountNumberChanged(false);
        }
    }

    /**
     * Any exception while setting a field makes this record the fill as failed and show an error
     * toast. The content block is made visible only after all seven fields are set, so a failure
     * leaves it hidden.
     */
    private void fill(Apartment apartment) {
        try {
            managementCompany.setText(apartment.getUKompany());
            apartmentType.setText(apartment.getTypeApart());
            // The room count is formatted as a plain integer in the device locale, e.g. 3 becomes
            // "3". The people counts and areas go through string resources with a placeholder
            // instead.
            roomCount.setText(String.format(Locale.getDefault(), "%1$d", apartment.getApartmentRoomsCount()));
            residentsCount.setText(getString(R.string.humansCountFormat, apartment.getApartmentResidentsCount()));
            missingCount.setText(getString(R.string.humansCountFormat, apartment.getApartmentResidentVacationsCount()));
            livingSquare.setText(getString(R.string.squareMeterFormat, apartment.getApartmentLiving()));
            totalSquare.setText(getString(R.string.squareMeterFormat, apartment.getApartmentAreaTotal()));
            contentBlock.setVisibility(View.VISIBLE);
            setFilled(true);
        } catch (Exception e) {
            setFilled(false);
            Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showProgressBar() {
        // The content is hidden while loading, so old values stay off screen until fill shows the
        // block again.
        preLoader.show();
        contentBlock.setVisibility(View.GONE);
    }

    @Override
    public void hideProgressBar() {
        preLoader.hide();
    }

    private boolean isFilled() {
        return isFilled;
    }

    private void setFilled(boolean filled) {
        isFilled = filled;
    }

    private boolean isAccountNumberChanged() {
        return isAccountNumberChanged;
    }

    private void setAccountNumberChanged(boolean accountNumberChanged) {
        isAccountNumberChanged = accountNumberChanged;
    }
}
