/*
 * Base for fragments that reach the web service through their host activity. A subclass builds a
 * Query, and sendQuery marks the fragment as its sender and hands it to the activity; replies come
 * back through onRespondReceived. The user, the account numbers and the swipe colours are also
 * taken from the host, which must be an OnlineActivity.
 */
package com.evrotra.mobileprivateofficevladimir.fragments;

import androidx.fragment.app.Fragment;

import com.evrotra.mobileprivateofficevladimir.activities.OnlineActivity;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.Objects;

public abstract class OnlineFragment extends Fragment {

    private String title;

    public abstract void onRespondReceived(Query query, Response response);

    public abstract void onAccountNumberChanged(AccountNumber accountNumber);

    public abstract void showProgressBar();
    public abstract void hideProgressBar();

    /**
     * The sender is set even when the fragment is detached; with no activity, the query is dropped
     * without any notice.
     */
    protected void sendQuery(Query query) {
        query.setSender(this);
        if (getActivity() != null) {
            ((OnlineActivity) getActivity()).sendQuery(query);
        }
    }

    protected User getUser() {
        if (getActivity() != null) {
            return ((OnlineActivity) getActivity()).getCurrentUser();
        }
        return null;
    }

    /**
     * Unlike getUser, this throws NullPointerException when the fragment is not attached, so it
     * may only be called while an activity is present, as in onCreateView.
     */
    int[] getSwipeRefreshColors() {
        return ((OnlineActivity) Objects.requireNonNull(getActivity())).getSwipeRefreshColors();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    void addAccountNumber(AccountNumber accountNumber) {
        ((OnlineActivity) Objects.requireNonNull(getActivity())).addAccountNumber(accountNumber);
    }
}
