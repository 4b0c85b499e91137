/*
 * Shows a static contacts screen. onCreateView inflates the layout, turns the phone, email and web
 * text views into tappable links, and renders an HTML description that opens an in-app web page
 * when tapped. It then fills a recycler view with contacts parsed from a bundled raw XML resource.
 * Nothing is fetched from the web service, so the response, account-change and progress callbacks
 * inherited from OnlineFragment are left empty. The recycler view field is assigned in
 * onCreateView before showContacts uses it.
 */
package com.evrotra.mobileprivateofficevladimir.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.util.Linkify;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatTextView;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.activities.AppActivity;
import com.evrotra.mobileprivateofficevladimir.activities.WebViewActivity;
import com.evrotra.mobileprivateofficevladimir.adapters.ContactsRecyclerViewAdapter;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.Contact;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class ContactsFragment extends OnlineFragment {

    private RecyclerView contactsRecyclerView;

    public ContactsFragment() {
        // Required empty public constructor
    }

    /**
     * The title is stored in a plain field on the base class through setTitle, not in the
     * fragment's arguments Bundle.
     */
    public static ContactsFragment newInstance(String title) {
        ContactsFragment fragment = new ContactsFragment();
        fragment.setTitle(title);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_contacts, container, false);

        // Linkify scans the text already set on each view and makes only matches of the given kind
        // clickable, e.g. only phone numbers in RCPhone.
        Linkify.addLinks((AppCompatTextView)view.findViewById(R.id.RCPhone), Linkify.PHONE_NUMBERS);
        Linkify.addLinks((AppCompatTextView)view.findViewById(R.id.RCEmail), Linkify.EMAIL_ADDRESSES);
        Linkify.addLinks((AppCompatTextView)view.findViewById(R.id.RCUrl), Linkify.WEB_URLS);

        AppCompatTextView description = view.findViewById(R.id.RCDescription);
        description.setText(Html.fromHtml(getString(R.string.RCDescription)));
        // An empty string resource gives zero-length text after HTML parsing, so the view is
        // hidden instead of leaving a blank clickable area; any non-empty text shows it.
        if (description.getText().length() == 0) {
            description.setVisibility(View.GONE);
        } else {
            description.setVisibility(View.VISIBLE);
        }
        // The click listener is attached even when the view is hidden, but a GONE view cannot
        // receive taps.
        description.setOnClickListener(view1 -> onRCDescriptionClick());

        contactsRecyclerView = view.findViewById(R.id.contactsRecyclerView);

        // A null or empty result from reading the raw file leaves the list without an adapter, and
        // no error is shown.
        String xml = getContactsString();
        if (xml != null && !xml.isEmpty()) {
            showContacts(new Contact().parseFromXML(xml));
        }
        return view;
    }

    /**
     * Reads the raw contacts resource line by line and joins the lines with '\n', so a file with
     * lines "a" and "b" gives "a\nb\n" with a trailing newline. The bytes are decoded with the
     * platform default charset. Any exception, including a missing resource, returns null, and
     * try-with-resources closes the stream on both paths.
     */
    private String getContactsString() {
        //тут мы открываем xml файл из res/raw в виде объекта InputStream
        try (InputStream inputStream = getResources().openRawResource(R.raw.contacts)) {
            //из этого он превращается в другой объект, который считывает строки из файл
            InputStreamReader inputreader = new InputStreamReader(inputStream);

            //и оборачиваем его в BufferedReader для построчного чтения
            BufferedReader buffreader = new BufferedReader(inputreader);
            String line;
            StringBuilder text = new StringBuilder();

            //в цикле построчно считываем наш xml файл и прибавляем каждую строку к
            //нашему тексту и возвращает его в виде строки
            while ((line = buffreader.readLine()) != null) {
                text.append(line);
                text.append('\n');
            }
            return text.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Opens WebViewActivity at the additional-info link. The display settings (initial scale 225,
     * zoom controls, windows opened by script allowed, and a title) travel as one extra, keyed by
     * the WEB_VIEW_SETTINGS constant's toString().
     */
    private void onRCDescriptionClick() {
        Intent intent = new Intent(getContext(), WebViewActivity.class);
        WebViewActivity.WebViewSettings settings = new WebViewActivity.WebViewSettings();
        settings.setInitialScale(225);
        settings.setZoomControls(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setTitleResId(R.string.additionalInfo);
        settings.setUrl(getString(R.string.additionalInfoLink));
        intent.putExtra(AppActivity.EXTRAS.WEB_VIEW_SETTINGS.toString(), settings);
        startActivity(intent);
    }

    @Override
    public void onRespondReceived(Query query, Response response) {

    }

    /**
     * Builds a new adapter on every call, which replaces any previous list. It needs onCreateView
     * to have assigned contactsRecyclerView first.
     */
    private void showContacts(ArrayList<Contact> contacts) {
        ContactsRecyclerViewAdapter adapter = new ContactsRecyclerViewAdapter(getContext(), contacts);
        contactsRecyclerView.setAdapter(adapter);
    }

    @Override
    public void onAccountNumberChanged(AccountNumber accountNumber) {

    }

    @Override
    public void hideProgressBar() {

    }

    @Override
    public void showProgressBar() {

    }
}
