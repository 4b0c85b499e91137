/*
 * Builds the screen for ordering a reference or a receipt document for the current account and
 * saving the downloaded file. Until storage write access is granted (checked on Android M and up),
 * it shows a permission screen instead. Once the access is there, it inflates the form and asks
 * the server for the closed period, which sets the dates the period selector offers. Picking the
 * document type switches between reference mode (a notice case over a range of periods) and
 * receipt mode (one month, with a report type and a template setting). Each server reply arrives
 * in onRespondReceived, which fills the matching spinner or saves the file and dismisses the
 * shared progress dialog.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.ReferenceSpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.DocumentType;
import com.evrotra.mobileprivateofficevladimir.models.NoticeCase;
import com.evrotra.mobileprivateofficevladimir.models.NoticeSetting;
import com.evrotra.mobileprivateofficevladimir.models.Period;
import com.evrotra.mobileprivateofficevladimir.models.TypeReport;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.views.ActionBarWithAccountNumberView;
import com.evrotra.mobileprivateofficevladimir.views.PeriodSelectorView;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.util.ArrayList;

/**
 * Listens to two spinners, documentTypeSpinner and reportTypeSpinner, and tells them apart by view
 * id in onItemSelected.
 */
public class ReferencesActivity extends OnlineActivity implements AdapterView.OnItemSelectedListener {
    private Toolbar toolbar;
    private AppCompatSpinner documentTypeSpinner;
    private AppCompatSpinner reportFormSpinner;
    private AppCompatSpinner reportTypeSpinner;
    private AppCompatSpinner receiptSettingSpinner;
    private AppCompatTextView periodSelectorViewLabel;
    private PeriodSelectorView periodSelectorView;
    private LinearLayout referenceTypeBlock;
    private LinearLayout receiptTypeBlock;
    private LinearLayout receiptSettingBlock;
    /**
     * Created only once in setupLayout and reused after the form is inflated again, so show and
     * dismiss always act on the same dialog.
     */
    private AlertDialog progressDialog;
    /**
     * Most recent downloaded document, kept so the "open" choice in the saved-file alert can open
     * it later.
     */
    private File savedFile;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult to
     * recognise the storage permission reply.
     */
    private int MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE = 289;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // No layout is set here; setViewByPermission in onResume picks the layout each time the
        // screen comes back, so a permission granted in system settings is picked up.
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setViewByPermission();
    }

    @Override
    protected void onRespondReceived(Query query, Response response) {
        switch (query.getName()) {
            case GetClosePeriod:
                // The reply must parse to at least one Period, because only the first one is used
                // to limit the selectable dates.
                Period period = new Period().parseFromXML(response.getMessage()).get(0);
                periodSelectorView.setAvailableDates(period);
                hideProgressBar();
                break;
            case GetNoticeCase:
                ArrayList<NoticeCase> noticeCases = new NoticeCase().parseFromXML(response.getMessage());
                // Only notice cases marked active are offered, and they keep the server's order.
                ReferenceSpinnerAdapter referenceSpinnerAdapter = new ReferenceSpinnerAdapter(getApplicationContext(), getActiveNoticeCases(noticeCases));
                reportFormSpinner.setAdapter(referenceSpinnerAdapter);
                hideProgressBar();
                break;
            case GetTypesReports:
                ArrayList<TypeReport> typeReports = new TypeReport().parseFromXML(response.getMessage());
                // If there are report types, the dialog stays up. Filling the spinner selects a
                // type, which leads through onItemSelected to loadSettings, and that reply closes
                // the dialog. An empty list ends the chain here.
                if (typeReports.size() > 0) {
                    ReferenceSpinnerAdapter typesReportAdapter = new ReferenceSpinnerAdapter(getApplicationContext(), typeReports);
                    reportTypeSpinner.setAdapter(typesReportAdapter);
                } else {
                    hideProgressBar();
                }
                break;
            case GetNoticeTemplateSettings:
                ArrayList<NoticeSetting> noticeSettingArrayList = new NoticeSetting().parseFromXML(response.getMessage());
                if (noticeSettingArrayList.size() > 0) {
                    ReferenceSpinnerAdapter noticeSettingAdapter = new ReferenceSpinnerAdapter(getApplicationContext(), noticeSettingArrayList);
                    receiptSettingSpinner.setAdapter(noticeSettingAdapter);
                }
                hideProgressBar();
                break;
            case GetInquiryByName:
                // A non-empty downloaded payload means a document arrived. Otherwise the response
                // message, usually the server's explanation, is shown as a toast.
                if (response.getDownloadedFile() != null && response.getDownloadedFile().size() > 0) {
                    savedFile =  saveFile(response, getString(R.string.referenceFileName));
                    if (savedFile != null) showAlert(getString(R.string.fileSaved) + " "+savedFile.getPath());
                } else {
                    Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                }
                hideProgressBar();
                break;
            case GetReportById:
                if (response.getDownloadedFile() != null && response.getDownloadedFile().size() > 0) {
                    savedFile =  saveFile(response, getString(R.string.receiptFileName));
                    if (savedFile != null) showAlert(getString(R.string.fileSaved) + " "+savedFile.getPath());
                } else {
                    Toast.makeText(getApplicationContext(), response.getMessage(), Toast.LENGTH_LONG).show();
                }
                hideProgressBar();
                break;
        }
    }

    @Override
    protected void onAccountNumberChanged(AccountNumber selectedAccountNumber) {
        super.onAccountNumberChanged(selectedAccountNumber);

        // The closed period depends on the account, so the period limits are fetched again for the
        // newly chosen account.
        sendGetClosePeriodQuery();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getId() == R.id.documentTypeSpinner) {
            // Position 0 of the document type list is the reference mode. Any other position is
            // the receipt mode, which needs a single month and loads the report types for it.
            if (position == 0) {
                periodSelectorView.setViewMode(PeriodSelectorView.ViewMode.somePeriods);
                periodSelectorViewLabel.setText(R.string.period);
                referenceTypeBlock.setVisibility(View.VISIBLE);
                receiptTypeBlock.setVisibility(View.GONE);
                receiptSettingBlock.setVisibility(View.GONE);
                loadNoticeCase();
            }
            else {
                periodSelectorView.setViewMode(PeriodSelectorView.ViewMode.onePeriod);
                periodSelectorViewLabel.setText(R.string.month);
                referenceTypeBlock.setVisibility(View.GONE);
                receiptTypeBlock.setVisibility(View.VISIBLE);
                receiptSettingBlock.setVisibility(View.VISIBLE);
                loadTypeReports(periodSelectorView.getSelectedPeriod());
            }
        }
        else if (parent.getId() == R.id.reportTypeSpinner) {

            TypeReport typeReport = (TypeReport) reportTypeSpinner.getSelectedItem();

            if (typeReport != null) {
                // Each time the selected report type changes, its template settings are requested
                // for the currently selected period.
                loadSettings((TypeReport) reportTypeSpinner.getSelectedItem());
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE) {
            // Runs whether or not the permission was granted. If it was denied,
            // setViewByPermission shows the permission screen again.
            setViewByPermission();
            enableAccountNumberSelection();
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    protected void showProgressBar() {
        progressDialog.show();
    }

    @Override
    protected void hideProgressBar() {
        progressDialog.dismiss();
        // Account switching is re-enabled whenever a request finishes, so the user can change the
        // account only while no query is in progress.
        enableAccountNumberSelection();
    }

    public void onClick(int which) {
        // Only the positive button opens the saved file. Any other button just closes the alert.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            openFile(savedFile);
        }
    }

    private void showAlert(String message) {
        Dialogs.alert(ReferencesActivity.this,
                message,
                new Dialogs.DialogButton(R.string.open, (dialog, which) -> onClick(which)),
                new Dialogs.DialogButton(R.string.ok, (dialog, which) -> onClick(which))).show();
    }

    public void onPeriodChange() {
        // Reacts only when the selected document type's text matches the receipt file name string.
        // Report types depend on the month, so they are reloaded and both dependent spinners are
        // cleared, so choices from the old month cannot be submitted.
        if (documentTypeSpinner.getSelectedItem().toString().equals(getString(R.string.receiptFileName))) {
            showProgressBar();
            loadTypeReports(periodSelectorView.getSelectedPeriod());
            reportTypeSpinner.setAdapter(null);
            receiptSettingSpinner.setAdapter(null);
        }
    }


    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.continueBtn) {
            continueBtnClicked();
        } else if (id == R.id.toForm) {
            toFormClicked();
        }
    }

    private void continueBtnClicked() {
        // Before Android M, storage access comes with installation, so nothing is requested. The
        // answer to the request comes back in onRequestPermissionsResult.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {

                ActivityCompat.requestPermissions(ReferencesActivity.this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        MY_PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE);
            }
        }
    }

    private void toFormClicked() {
        // Chooses the query by comparing the selected type's name with the reference file name
        // string. A reference is requested by notice case name, and a receipt by report id.
        if (((DocumentType)documentTypeSpinner.getSelectedItem()).getName().equals(getString(R.string.referenceFileName)))
            sendGetInquiryByNameQuery();
        else
            sendGetReportByIdQuery();
    }

    // Shows the permission request screen until storage write access is granted
    private void setViewByPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                setContentView(R.layout.layout_information);
                setupPermissionRequestLayout();

                return;
            }
        }
        // The form is inflated only if it isn't on screen yet. Without this check every onResume
        // would rebuild the views, drop the selections and query the closed period again.
        if (findViewById(R.id.periodSelectorView) == null) {
                setContentView(R.layout.activity_references);
                setupLayout();
                sendGetClosePeriodQuery();
        }
    }

    private void setupPermissionRequestLayout() {
        AppCompatTextView message = findViewById(R.id.message);
        message.setText(getString(R.string.storageWritePermissionMessage));

        AppCompatButton button = findViewById(R.id.continueBtn);
        button.setText(getString(R.string.grantRights));
        // The continue button reuses the shared onClick(View), which sends its id to
        // continueBtnClicked.
        button.setOnClickListener(this::onClick);
    }

    private void setupLayout() {
        // The null check keeps a single progress dialog when the form layout is inflated again
        // after the permission screen.
        if (progressDialog == null)
            progressDialog = Dialogs.progressBarLarge(ReferencesActivity.this);

        ActionBarWithAccountNumberView actionBarView = findViewById(R.id.actionBarView);
        actionBarView.setTitle(R.string.references);
        actionBarView.setUser(getCurrentUser());
        actionBarView.setBackButtonClickListener(v -> onBackPressed());
        // Account changes from the action bar go to onAccountNumberChanged, which reloads the
        // closed period.
        actionBarView.setAccountNumberChangeListener(this::onAccountNumberChanged);


        toolbar = findViewById(R.id.toolbar);
        AppCompatTextView toolbarTitle = toolbar.findViewById(R.id.toolbarTitle);
        toolbarTitle.setText(R.string.references);

        View toolbarBackButton = toolbar.findViewById(R.id.toolbarBackButton);
        toolbarBackButton.setOnClickListener(v -> onBackPressed());

        AppBarLayout appBarLayout = findViewById(R.id.appBarLayout);
        appBarLayout.addOnOffsetChangedListener((layout, verticalOffset) -> onAppBarOffsetChanged(toolbar, layout, verticalOffset));
        handleToolbarTitleVisibility(1f, toolbar);

        ArrayList<DocumentType> documentTypes = DocumentType.fromArrayStrings(getResources().getStringArray(R.array.documentTypes));

        documentTypeSpinner = findViewById(R.id.documentTypeSpinner);
        documentTypeSpinner.setOnItemSelectedListener(this);
        ReferenceSpinnerAdapter documentTypeSpinnerAdapter = new ReferenceSpinnerAdapter(getApplicationContext(), documentTypes);
        documentTypeSpinner.setAdapter(documentTypeSpinnerAdapter);

        periodSelectorViewLabel = findViewById(R.id.periodSelectorViewLabel);
        periodSelectorView = findViewById(R.id.periodSelectorView);
        // Every period change goes through onPeriodChange, which acts only in receipt mode.
        periodSelectorView.setPeriodChangeListener((periodSelectorView, newPeriod) -> onPeriodChange());

        // The reference-mode block, shown for document type position 0 and hidden otherwise.
        referenceTypeBlock = findViewById(R.id.feedbackTypeBlock);

        reportFormSpinner = findViewById(R.id.reportFormSpinner);

        receiptTypeBlock = findViewById(R.id.receiptTypeBlock);

        reportTypeSpinner = findViewById(R.id.reportTypeSpinner);
        // Registering the activity as listener lets choosing a report type load its template
        // settings.
        reportTypeSpinner.setOnItemSelectedListener(this);

        receiptSettingBlock = findViewById(R.id.receiptSettingBlock);

        receiptSettingSpinner = findViewById(R.id.receiptSettingSpinner);

        AppCompatButton toFormButton = findViewById(R.id.toForm);
        toFormButton.setOnClickListener(this::onClick);


    }

    private ArrayList<NoticeCase> getActiveNoticeCases(ArrayList<NoticeCase> noticeCases) {
        // Returns a new list with the active entries in input order. An empty input gives an empty
        // list.
        ArrayList<NoticeCase> activeNoticeCases = new ArrayList<NoticeCase>();

        for (NoticeCase noticeCase : noticeCases)
            if (noticeCase.isActive())
                activeNoticeCases.add(noticeCase);
        return activeNoticeCases;
    }

    private void sendGetClosePeriodQuery() {
        // The dialog shown here is dismissed by the GetClosePeriod branch of onRespondReceived.
        showProgressBar();
        sendQuery(Queries.getClosePeriodQuery(getApplicationContext(), getCurrentUser()));
    }

    private void loadTypeReports(Period period) {
        User user = getCurrentUser();
        // Without a user or a selected period no query is sent, and the report type spinner keeps
        // its current adapter.
        if (user != null && period != null)
            sendQuery(Queries.getTypeReportsQuery(getApplicationContext(), user, period));
    }

    private void loadNoticeCase() {
        sendQuery(Queries.getNoticeCaseQuery(getApplicationContext()));
    }

    private void loadSettings(TypeReport typeReport) {
        sendQuery(Queries.getNoticeTemplateSettingsQuery(getApplicationContext(), getCurrentUser(), typeReport, periodSelectorView.getSelectedPeriod()));
    }

    private void sendGetInquiryByNameQuery() {
        NoticeCase noticeCase = (NoticeCase) reportFormSpinner.getSelectedItem();
        Period period = periodSelectorView.getSelectedPeriod();

        // Both a notice case and a period must be selected. Otherwise a toast explains that the
        // document cannot be made, and the progress dialog is not shown.
        if (noticeCase != null && period != null) {
            showProgressBar();
            sendQuery(Queries.getInquiryByNameQuery(getApplicationContext(), getCurrentUser(), noticeCase, period));
        }
        else
            Toast.makeText(getApplicationContext(), R.string.makeDocNotPossible, Toast.LENGTH_LONG).show();
    }

    private void sendGetReportByIdQuery() {
        TypeReport typeReport = (TypeReport) reportTypeSpinner.getSelectedItem();
        NoticeSetting noticeSetting = (NoticeSetting) receiptSettingSpinner.getSelectedItem();
        Period period = periodSelectorView.getSelectedPeriod();

        // All three choices are needed for a receipt: report type, template setting and month. If
        // any is missing, only the toast is shown.
        if (typeReport != null && noticeSetting != null && period != null) {
            showProgressBar();
            sendQuery(Queries.getReportByIdQuery(getApplicationContext(), getCurrentUser(), typeReport, period, noticeSetting));
        }
        else
            Toast.makeText(getApplicationContext(), R.string.makeDocNotPossible, Toast.LENGTH_LONG).show();
    }

}
