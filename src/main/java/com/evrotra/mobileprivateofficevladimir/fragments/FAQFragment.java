/*
 * Shows a pull-to-refresh list of FAQ entries loaded from the web service. The first resume with
 * no adapter, or a swipe, calls loadQuestions, which starts the spinner, sends a
 * ShowQuestionAnswers query and clears the list. onRespondReceived parses the XML reply, drops
 * entries whose isShow() is false, installs a new adapter and stops the spinner. Tapping a row
 * toggles its answer text between visible and gone.
 */
package com.evrotra.mobileprivateofficevladimir.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.FAQListViewAdapter;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.FAQQuestion;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.util.ArrayList;

public class FAQFragment extends OnlineFragment implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener {

    private ListView faqListView;
    private SwipeRefreshLayout swipeContainer;

    public FAQFragment() {
        // Required empty public constructor
    }

    public static FAQFragment newInstance(String title) {
        FAQFragment fragment = new FAQFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_faq, container, false);
        faqListView = view.findViewById(R.id.faqListView);

        // A null divider removes the separator lines between rows.
        faqListView.setDivider(null);
        faqListView.setOnItemClickListener(this);

        swipeContainer = view.findViewById(R.id.swipeContainer);
        swipeContainer.setColorSchemeColors(getSwipeRefreshColors());
        swipeContainer.setOnRefreshListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A null adapter means nothing has been loaded yet, or a request has cleared the list.
        // Returning to the fragment reloads only in those cases, not on every resume.
        if (faqListView.getAdapter() == null) {
            loadQuestions();
        }
    }

    @Override
    public void onRespondReceived(Query query, Response response) {
        // Replies for any other query name are ignored and leave the spinner as it is.
        if (query.getName() == Query.QueriesEnum.ShowQuestionAnswers) {
            ArrayList<FAQQuestion> questions = removeHidden(new FAQQuestion().parseFromXML(response.getMessage()));
            FAQListViewAdapter adapter = new FAQListViewAdapter(getContext(), questions);
            faqListView.setAdapter(adapter);
            hideProgressBar();
        }
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {

    }

    private void privacyPolicyClicked() {
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://lk.portal.example/Public/vendor/theme/images/PrivacyPolicy.pdf"));
        startActivity(intent);
    }

    private void userTermsClicked() {
        Intent intent= new Intent(Intent.ACTION_VIEW, Uri.parse("https://lk.portal.example/Public/vendor/theme/images/AceptPolice.pdf"));
        startActivity(intent);
    }

    @Override
    public void showProgressBar() {
        swipeContainer.setRefreshing(true);
    }

    @Override
    public void hideProgressBar() {
        swipeContainer.setRefreshing(false);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // The answer view is looked up inside the tapped row, so only that row changes. Any
        // visibility other than VISIBLE, whether GONE or INVISIBLE, becomes VISIBLE.
        TextView answerText = view.findViewById(R.id.answerText);
        if (answerText.getVisibility() == View.VISIBLE) {
            answerText.setVisibility(View.GONE);
        } else {
            answerText.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRefresh() {
        loadQuestions();
    }

    private void loadQuestions() {
        // Skipped when the fragment has no Context, because the query builder needs one. In that
        // case the spinner and the list are left untouched.
        if (getContext() != null) {
            showProgressBar();
            sendQuery(Queries.showQuestionAnswersQuery(getContext()));
            // The old list is cleared right after the request is sent, so only the spinner shows
            // until the reply installs a fresh adapter.
            faqListView.setAdapter(null);
        }
    }

    /**
     * Returns a new list in the original order. For example, three questions with isShow true,
     * false, true give a list of the first and the third.
     */
    private ArrayList<FAQQuestion> removeHidden(ArrayList<FAQQuestion> questions) {
        ArrayList<FAQQuestion> result = new ArrayList<>();
        for (FAQQuestion question:questions) {
            if (question.isShow()) {
                result.add(question);
            }
        }
        return result;
    }
}
