/*
 * Base activity for screens that talk to a web service. It takes the user and settings from the
 * launching intent and adds the settings to activities it starts with app params. It sends queries
 * through a Downloader only when a network is available. Finished downloads come back to
 * onDownloadEnd, which hands most responses to the subclass's onRespondReceived. It also manages
 * the action bar's account-number spinner, slides the toolbar in or out as the app bar scrolls,
 * saves and opens downloaded PDFs, and swaps the pageRoot children for an EmptyView placeholder.
 */
package com.evrotra.mobileprivateofficevladimir.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.ConstraintSet;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.evrotra.mobileprivateofficevladimir.R;
import com.evrotra.mobileprivateofficevladimir.adapters.AccountNumbersSpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.common.CustomTabHelperKt;
import com.evrotra.mobileprivateofficevladimir.common.Dialogs;
import com.evrotra.mobileprivateofficevladimir.common.Logger;
import com.evrotra.mobileprivateofficevladimir.fragments.OnlineFragment;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.PersonalAreaSetting;
import com.evrotra.mobileprivateofficevladimir.models.Settings;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.mySQLDatabase.DataBaseHelper;
import com.evrotra.mobileprivateofficevladimir.views.EmptyView;
import com.evrotra.mobileprivateofficevladimir.webService.Downloader;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.google.android.material.appbar.AppBarLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public abstract class OnlineActivity extends AppActivity {
    private static final int TRANSLATE_ANIMATION_DURATION = 150;
    /**
     * Fraction of the app bar's scroll range at which the toolbar slides in. With the default of 1
     * it appears only when the bar is fully collapsed. Subclasses change it through
     * setPercentageToShowTitleAtToolbar.
     */
    protected float PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = 1f;
    /**
     * Remembers the last animated state, so handleToolbarTitleVisibility animates only when the
     * threshold is crossed and not on every offset callback.
     */
    private boolean isActionBarVisible = false;
    /**
     * Pixel height of the action bar, read in onCreate. It is the distance the toolbar moves in
     * startTranslateAnimation.
     */
    protected int actionBarSize = 0;
    protected User user;
    private Settings settings;

    /**
     * Called from onDownloadEnd with the finished query and its response. Subclasses pass it on to
     * whatever sent the query.
     */
    abstract protected void onRespondReceived(Query query, Response response);

    abstract protected void showProgressBar();

    abstract protected void hideProgressBar();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Either extra may be missing, which leaves user or settings null. getCurrentUser callers
        // and getIntSetting then see that null.
        setUser(getIntent().getParcelableExtra(EXTRAS.USER.toString()));
        setSettings(getIntent().getParcelableExtra(EXTRAS.SETTINGS.toString()));

        actionBarSize = getApplicationContext().getResources().getDimensionPixelSize(R.dimen.actionBarHeight);
    }

    @Override
    public void startActivity(Intent intent, boolean withAppParams) {
        // Settings are attached only when app params are requested. The started activity's
        // onCreate reads them back from the same SETTINGS extra.
        if (withAppParams)
            intent.putExtra(EXTRAS.SETTINGS.toString(), getSettings());

        super.startActivity(intent, withAppParams);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, Bundle options, boolean withAppParams) {
        // Same settings forwarding as startActivity, for launches that return a result.
        if (withAppParams)
            intent.putExtra(EXTRAS.SETTINGS.toString(), getSettings());

        super.startActivityForResult(intent, requestCode, options, withAppParams);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode, boolean withAppParams) {
        if (withAppParams)
            intent.putExtra(EXTRAS.SETTINGS.toString(), getSettings());

        super.startActivityForResult(intent, requestCode, withAppParams);
    }

    protected void onAccountNumberChanged(AccountNumber newAccountNumber) {
        Logger.LogInfo("Account number changed");
        // Requires a current user; a null user throws here.
        getCurrentUser().setCurrentAccountNumber(newAccountNumber);
        Logger.LogInfo("Current account number user changed. Current account " + user.getCurrentAccountNumber());
    }

    /**
     * Checks connectivity with the API the running platform offers. From M, the active network
     * must report both the internet and validated capabilities. On Lollipop, any network with the
     * internet capability is enough. Older versions use the connected state of the active
     * NetworkInfo.
     */
    protected boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null) {
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                NetworkCapabilities capabilities =
                        cm.getNetworkCapabilities(cm.getActiveNetwork());
                return (capabilities != null)
                        && (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET))
                        && (capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED));
            }
            else if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                for (Network network : cm.getAllNetworks()) {
                    NetworkCapabilities capabilities =
                            cm.getNetworkCapabilities(network);
                    if (capabilities != null && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)) {
                        return true;

                    }
                }

                return false;
            }
            else {
                return cm.getActiveNetworkInfo() != null &&
                        cm.getActiveNetworkInfo().isConnected();
            }
        }
        // Without a ConnectivityManager the device is treated as offline.
        return false;
    }

    /**
     * The spinner gets a new adapter so it lists the added number. This needs the action bar's
     * custom view to contain the accountNumbers spinner.
     */
    public void addAccountNumber(AccountNumber accountNumber) {
        getCurrentUser().addAccountNumber(accountNumber);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            AppCompatSpinner spinner = actionBar.getCustomView().findViewById(R.id.accountNumbers);
            spinner.setAdapter(getNewAccountNumbersAdapter());
        }
    }

    protected void onAppBarOffsetChanged(Toolbar toolbar, AppBarLayout appBarLayout, int verticalOffset) {
        int maxScroll = appBarLayout.getTotalScrollRange();
        // verticalOffset is negative while the bar collapses, hence the abs. For example, a range
        // of 200 px and an offset of -100 give 0.5. A range of 0 gives NaN or Infinity rather than
        // an exception.
        float percentage = (float) Math.abs(verticalOffset) / (float) maxScroll;
        handleToolbarTitleVisibility(percentage, toolbar);
    }

    protected void handleToolbarTitleVisibility(float percentage, View v) {
        // At or above the threshold the view slides in, and below it the view slides out. The flag
        // makes each direction fire once per crossing.
        if(percentage >= PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR) {

            if(!isActionBarVisible) {
                startTranslateAnimation(v, TRANSLATE_ANIMATION_DURATION, View.VISIBLE);
                isActionBarVisible = true;
            }

        } else {

            if (isActionBarVisible) {
                startTranslateAnimation(v, TRANSLATE_ANIMATION_DURATION, View.INVISIBLE);
                isActionBarVisible = false;
            }
        }
    }

    protected void setPercentageToShowTitleAtToolbar(float percentage) {
        PERCENTAGE_TO_SHOW_TITLE_AT_TOOLBAR = percentage;
    }

    protected AccountNumbersSpinnerAdapter getNewAccountNumbersAdapter() {
        return getNewAccountNumbersAdapter(View.TEXT_ALIGNMENT_INHERIT);
    }

    protected AccountNumbersSpinnerAdapter getNewAccountNumbersAdapter(int textAlign) {
        // Reads the user's account list and two display preferences from Constants.Settings each
        // time it runs, so every new adapter reflects the current preferences.
        return new AccountNumbersSpinnerAdapter(getApplicationContext(), getCurrentUser().getAccountNumbers(), Constants.Settings.isIlluminateClosedAccountNumbers(getApplicationContext()), Constants.Settings.isAddressInsteadOfAccountNumber(getApplicationContext()), textAlign);
    }

    protected void enableAccountNumberSelection() {
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            AppCompatSpinner spinner = actionBar.getCustomView().findViewById(R.id.accountNumbers);
            // Layouts whose custom view has no accountNumbers spinner are left alone.
            if (spinner != null)
                spinner.setEnabled(true);
        }
    }

    /**
     * Writes the downloaded bytes into getFolder under getFileName(shortName) and returns that
     * file. On failure it shows a toast and returns null. NullPointerException is caught as well,
     * which covers a response with no downloaded file.
     */
    protected File saveFile(Response response, String shortName) {
        try {
            File file = new File(getFolder(), getFileName(shortName));

            // try-with-resources closes the stream even when the write fails. An existing file
            // with the same name is truncated and overwritten.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(response.getDownloadedFile().toByteArray());
            }

            return file;
        } catch (IOException | NullPointerException ex) {
            Toast.makeText(getApplicationContext(), R.string.makeDocNotPossible, Toast.LENGTH_LONG).show();
        }

        return null;
    }

    protected File getFolder() {
        // From KitKat the app-specific external directory needs no storage permission. On older
        // versions it is used only when the write permission is not denied.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT || ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_DENIED) {
            File folder = new File(getApplicationContext().getExternalFilesDir(null),
                    getString(R.string.appFolderName));

            // mkdirs also creates any missing parent directories.
            if (!folder.exists()) {
                folder.mkdirs();
            }

            return folder;
        }

        // Null means the folder cannot be used.
        return null;
    }

    protected String getFileName(String shortName) {
        // The extension comes from the pdfFileFormat string resource.
        return shortName + getString(R.string.pdfFileFormat);
    }

    protected void openFile(File file) {
        if (file != null) {
            try {
                Uri uri = null;
                // From Nougat, sharing a file with another app needs a content URI from the
                // FileProvider registered as the package name plus ".provider". Earlier versions
                // accept a plain file URI.
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
                    uri = FileProvider.getUriForFile(getApplicationContext(), getApplicationContext().getPackageName() + ".provider", file);
                else
                    uri = Uri.fromFile(file);

                if (uri != null) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setDataAndType(uri, "application/pdf");
                    // Lets the receiving PDF viewer read the content URI.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    startActivity(intent);
                }
            } catch (Exception ex) {
                Toast.makeText(getApplicationContext(), R.string.errorOpenFile, Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }
    }

    /**
     * An offline query never reaches the server. The progress bar is hidden on the sending
     * OnlineFragment, or on the activity itself for any other sender, and the user is told there
     * is no connection.
     */
    public void sendQuery(Query query) {
        if (isOnline()) {
            // The Downloader runs the query and reports back through onDownloadEnd.
            new Downloader(this::onDownloadEnd).execute(query);
        }
        else {
            if (query.getSender() != null && query.getSender() instanceof OnlineFragment)
                ((OnlineFragment)query.getSender()).hideProgressBar();
            else
                hideProgressBar();

            // If the toast cannot be shown, an alert dialog gives the same message.
            try {
                Toast.makeText(getApplicationContext(), R.string.noInternetConnection, Toast.LENGTH_LONG).show();
            }
            catch (Exception ex) {
                Dialogs.alert(this, R.string.noInternetConnection, null).show();
            }
        }
    }

    public User getCurrentUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Responses 200 and 201 go to onRespondReceived, and the subclass decides when to hide the
     * progress bar. Response 504 only shows a timeout toast. Every other code, 400 included, also
     * goes to onRespondReceived and then the progress bar is hidden. An
     * UnsupportedOperationException is printed and not rethrown.
     */
    private void onDownloadEnd(Downloader.RequestSendResult result) {
        try {
            if (result.getResponse().getHttpResponseCode() == HttpURLConnection.HTTP_OK || result.getResponse().getHttpResponseCode() == HttpURLConnection.HTTP_CREATED) {
                onRespondReceived(result.getQuery(), result.getResponse());
            } else {
                if (result.getResponse().getHttpResponseCode() == HttpURLConnection.HTTP_GATEWAY_TIMEOUT) {
                    Toast.makeText(getApplicationContext(), R.string.errorConnectionTimeOut, Toast.LENGTH_LONG).show();
                } else if (result.getResponse().getHttpResponseCode() == HttpURLConnection.HTTP_BAD_REQUEST) {
                    onRespondReceived(result.getQuery(), result.getResponse());
                } else {
                    onRespondReceived(result.getQuery(), result.getResponse());
                }

                hideProgressBar();
            }
        } catch (UnsupportedOperationException ex) {
            ex.printStackTrace();
        }
    }

    public int[] getSwipeRefreshColors() {
        // Colours for swipe-refresh indicators, read from an int-array resource.
        return getResources().getIntArray(R.array.swipeRefreshColors);
    }

    /**
     * Reads the stored user from the local database. Any exception gives null.
     */
    protected User getSavedUser() {
        try {
            DataBaseHelper dataBaseHelper = new DataBaseHelper(getApplicationContext());
            return dataBaseHelper.getUser();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    protected Settings getSettings() {
        return settings;
    }

    protected void setSettings(Settings settings) {
        this.settings = settings;
    }

    /**
     * A null list leaves settings unchanged. Otherwise the existing settings are updated in place,
     * or created when none came in the intent.
     */
    protected void initSettings(ArrayList<PersonalAreaSetting> savedSettings) {
        if (savedSettings != null) {
            if (settings == null) {
                settings = new Settings().load(savedSettings);
            }
            else {
                settings.load(savedSettings);
            }
        }
    }

    /**
     * Returns 0 when there are no settings, so callers cannot tell that case from a stored 0.
     */
    protected int getIntSetting(Settings.AvailablePersonalAreaSettings parameter) {
        if (settings != null)
            return settings.readIntegerSetting(parameter);
        else
            return 0;
    }

    /**
     * Moves the view vertically by actionBarSize: showing goes from -actionBarSize to 0, and
     * hiding goes from 0 to -actionBarSize. The view becomes visible as a show starts, so the
     * slide can be seen. It becomes GONE only after a hide ends.
     */
    private void startTranslateAnimation(final View v, long duration, int visibility) {
        TranslateAnimation animation;
        if (visibility == View.VISIBLE)
            animation = new TranslateAnimation(0, 0, -actionBarSize, 0);
        else
            animation = new TranslateAnimation(0, 0, 0, -actionBarSize);

        animation.setDuration(duration);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (visibility == View.VISIBLE)
                    v.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibility == View.INVISIBLE)
                    v.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });

        v.startAnimation(animation);
    }

    /**
     * Hides every pageRoot child without removing it and appends an EmptyView. If a listener is
     * given, it is wrapped so the placeholder is removed before the caller's action runs. If the
     * layout root lacks the pageRoot id, only a stack trace is printed.
     */
    public void showEmptyView(String message, String buttonText, View.OnClickListener listener) {
        ViewGroup container = findViewById(R.id.pageRoot);
        if (container != null) {
            container.setBackgroundColor(Color.WHITE);
            for (int i = 0; i < container.getChildCount(); ++i)
                container.getChildAt(i).setVisibility(View.INVISIBLE);

            EmptyView emptyView = new EmptyView(this, message, buttonText, listener != null? v -> {
                hideEmptyView();
                listener.onClick(v);
            } : null);

            if (container instanceof ConstraintLayout) {
                container.addView(emptyView);

                ConstraintSet constraintSet = new ConstraintSet();
                constraintSet.clone(constraintSet);
            }
            else
            {
                container.addView(emptyView);
                emptyView.requestLayout();
            }
        }
        else
            (new Exception("Корневое представление с id = pageRoot не найдено! Укажите у корневого представления вашей разметки android:id=\"@id/pageRoot\"")).printStackTrace();
    }

    public void showEmptyView(int messageResource, int buttonTextResource, View.OnClickListener listener) {
        showEmptyView(getString(messageResource), getString(buttonTextResource), listener);
    }

    /**
     * Undoes showEmptyView by removing the EmptyView children, making the others visible again and
     * restoring the base background colour.
     */
    public void hideEmptyView() {
        ViewGroup container = findViewById(R.id.pageRoot);
        if (container != null) {
            container.setBackgroundColor(ContextCompat.getColor(getApplicationContext(), R.color.colorBaseBackground));
            for (int i = 0; i < container.getChildCount(); ++i) {
                View child = container.getChildAt(i);
                // Decrementing i after removeViewAt keeps the loop on the same index, because the
                // later children shift down by one.
                if (child instanceof EmptyView)
                    container.removeViewAt(i--);
                else
                    child.setVisibility(View.VISIBLE);
            }
        }
        else
            (new Exception("Корневое представление с id = pageRoot не найдено! Укажите у корневого представления вашей разметки android:id=\"@id/pageRoot\"")).printStackTrace();
    }

    /**
     * Opens the URL in any app that handles ACTION_VIEW, without forwarding settings.
     */
    protected void openActionView(String linkUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl));
        startActivity(intent, false);
    }

    /**
     * Tries a Custom Tab first, then a plain browser. A toast appears only when both throw.
     */
    public void openUrl(String url) {
        try {
            CustomTabHelperKt.openCustomTab(this, url);
        } catch (Exception ex) {
            try {
                CustomTabHelperKt.openInWebBrowser(this, url);
            } catch (Exception exOpenWeb) {
                showToast(R.string.failedOpenBrowser);
            }
        }
    }

    /**
     * htmlText is handed to setUrl with setLink(false), and the screen is titled for card entry
     * with a fixed set of back URLs. A request code of 0 or less starts it without waiting for a
     * result.
     */
    public void openHtml(String htmlText, int activityRequestCode) {
        Intent webViewIntent = new Intent(getApplicationContext(), WebViewActivity.class);

        WebViewActivity.WebViewSettings webViewSettings = new WebViewActivity.WebViewSettings();
        webViewSettings.setInitialScale(225);
        webViewSettings.setZoomControls(true);
        webViewSettings.setJavaScriptEnabled(true);
        webViewSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webViewSettings.setTitleResId(R.string.enterCardDetails);
        webViewSettings.setBackUrls(new String[] {"https://lk.billing.example/NewPayment", "https://lk.billing.example/NewPayment/OtherPaymentList", "https://lk.billing.example/Payment/Pay"});
        webViewSettings.setUrl(htmlText);
        webViewSettings.setLink(false);

        webViewIntent.putExtra(EXTRAS.WEB_VIEW_SETTINGS.toString(), webViewSettings);

        if (activityRequestCode <= 0)
            startActivity(webViewIntent, false);
        else
            startActivityForResult(webViewIntent, activityRequestCode, false);
    }
}
