/*
 * Lets the user send a message to support, using a spinner of message types fetched from the web
 * service, a message field and an email field prefilled from the user's profile. The types are
 * requested on resume while the spinner has no adapter, and again whenever the account number
 * changes. Pressing send checks the email and the other fields, then sends a SendMessageToSupport
 * query. onRespondReceived handles both replies: it fills the spinner from GetRequestTypes and
 * reports the send result, clearing the message on success. The progress hooks are empty, so no
 * loading indicator appears.
 */
package com.evrotra.mobileprivateofficevladimir.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatSpinner;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.FeedbackTypeSpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.FeedbackMessageType;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.views.IlluminatedTextInputEditText;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.ArrayList;

public class FeedbackFragment extends OnlineFragment implements View.OnClickListener {

    private AppCompatSpinner feedBackTypeSpinner;
    private IlluminatedTextInputEditText feedbackTextIED;
    private IlluminatedTextInputEditText email;

    public FeedbackFragment() {
        // Required empty public constructor
    }

    public static FeedbackFragment newInstance(String title) {
        FeedbackFragment fragment = new FeedbackFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_feedback, container, false);

        feedBackTypeSpinner = view.findViewById(R.id.feedBackTypeSpinner);
        feedbackTextIED = view.findViewById(R.id.feedbackTextEditText);
        email = view.findViewById(R.id.email);

        view.findViewById(R.id.sendFeedbackButton).setOnClickListener(this);

        // Each link of the chain is checked because the activity, user or user info may be absent.
        // The email stays blank unless a non-empty one exists, and it is set only here, when the
        // view is created.
        if (getUser() != null && getUser().getUserInfo() != null && getUser().getUserInfo().getEmail() != null && !getUser().getUserInfo().getEmail().isEmpty()) {
            email.setText(getUser().getUserInfo().getEmail());
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (feedBackTypeSpinner.getAdapter() == null) {
            sendGetRequestTypesQuery();
        }
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case GetRequestTypes:
                // Each reply creates a fresh adapter, which replaces the previous types and resets
                // the selection.
                ArrayList<FeedbackMessageType> feedbackMessageTypes = new FeedbackMessageType().parseFromXML(response.getMessage());
                FeedbackTypeSpinnerAdapter adapter = new FeedbackTypeSpinnerAdapter(getContext(), feedbackMessageTypes);
                feedBackTypeSpinner.setAdapter(adapter);
                hideProgressBar();
                break;
            case SendMessageToSupport:
                ArrayList<Result> result = new Result().parseFromXML(response.getMessage());
                // A null or empty parsed result shows nothing. Only a null first element gets the
                // generic error toast.
                if (result != null && result.size() > 0) {
                    Result statusResult = result.get(0);
                    if (statusResult != null) {
                        // A status error of 0 means success. Any other value shows the server's
                        // own error text in a toast.
                        if (statusResult.getStatusError() == 0) {
                            // The dialog formats the entered email into the success string;
                            // without an activity or email text, a toast is shown instead.
                            if (getActivity() != null && email.getText() != null) {
                                Dialogs.alert(getActivity(), getString(R.string.messageSentSuccessfully, email.getText().toString()), null).show();
                            } else {
                                Toast.makeText(getContext(), R.string.messageSentSuccessfully, Toast.LENGTH_LONG).show();
                            }
                            // Only the message text is cleared after success, so the email and the
                            // selected type stay for the next message.
                            feedbackTextIED.setText("");
                        } else {
                            Toast.makeText(getContext(), statusResult.getMessageError(), Toast.LENGTH_LONG).show();
                        }
                    } else {
                        Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
                    }
                }
                hideProgressBar();
                break;
        }
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {
        // Reloads the types for the new account even when the fragment is not resumed.
        // sendGetRequestTypesQuery itself skips the call when the context, user or current account
        // number is missing.
        sendGetRequestTypesQuery();
    }

    @Override
    public void showProgressBar() {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.sendFeedbackButton) {
            // The highlight runs before the check, so an empty email is marked in the same tap
            // that shows the toast.
            email.illuminateIfEmpty();
            if (email.getText() == null || email.getText().toString().isEmpty()) {
                Toast.makeText(getContext(), R.string.enterEmail, Toast.LENGTH_LONG).show();
            } else {
                sendMessageToSupportQuery();
            }
        }
    }

    private void sendGetRequestTypesQuery() {
        // The query needs both the context and the current account number. If any of these is
        // missing, nothing is sent and no message appears.
        if (getContext() != null && getUser() != null && getUser().getCurrentAccountNumber() !=  null) {
            showProgressBar();
            sendQuery(Queries.getRequestTypesQuery(getContext(), getUser().getCurrentAccountNumber()));
        }
    }

    private void sendMessageToSupportQuery() {
        if (getContext() != null && getUser() != null) {

            // Sends only with a non-empty email, a non-empty message and a selected type;
            // otherwise a toast asks the user to fill in the required fields.
            if (getUser() != null && email.getText() != null && !email.getText().toString().isEmpty()
                    && !feedbackTextIED.isEmpty() && feedBackTypeSpinner.getSelectedItem() != null) {
                showProgressBar();
                // The cast relies on the spinner's adapter holding FeedbackMessageType items, as
                // installed in onRespondReceived.
                FeedbackMessageType type = (FeedbackMessageType) feedBackTypeSpinner.getSelectedItem();
                sendQuery(Queries.sendMessageToSupportQuery(getContext(), getUser(), email.getText() != null ? email.getText().toString() : "", type, feedbackTextIED.getText().toString()));
            } else {
                Toast.makeText(getContext(), R.string.feelRequiredFields, Toast.LENGTH_LONG).show();
            }
            // Runs after either branch, so an empty message field is highlighted whether or not
            // the query was sent.
            feedbackTextIED.illuminateIfEmpty();
        } else {
            Toast.makeText(getContext(), R.string.unknownError, Toast.LENGTH_LONG).show();
        }
    }
}
