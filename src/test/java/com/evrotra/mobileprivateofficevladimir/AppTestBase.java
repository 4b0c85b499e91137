package com.evrotra.mobileprivateofficevladimir;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.LoginActivity;
import com.evrotra.mobileprivateofficevladimir.activities.PasswordActivity;
import com.evrotra.mobileprivateofficevladimir.views.PhoneEditText;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import officestub.OfficeServiceStub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stand-in web service and gives the device a validated network, then drives the app as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /**
     * Default credentials used by logIn().
     */
    protected static final String LOGIN = "79001234567";
    protected static final String PASSWORD = "123456";
    protected OfficeServiceStub stub;

    @Before
    public void startHost() throws Exception {
        // A fresh stub for every test on a fixed port; stopHost frees it for the next test.
        stub = OfficeServiceStub.start(8095);
        Context context = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network reports internet access and validation, so code reading its
        // capabilities sees the device online.
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), capabilities);
    }

    @After
    public void stopHost() {
        stub.stop();
    }

    /** Runs the main looper until the condition holds (answers of the web service arrive on a background thread). */
    protected static void waitUntil(BooleanSupplier condition) {
        // Gives up after 15 seconds, polling every 20 ms; the condition is checked after each idle
        // so callbacks posted by an answer run first.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            idleMain();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Interruption aborts the wait rather than being swallowed.
                throw new RuntimeException(e);
            }
        }
        fail("condition not reached");
    }

    /** Waits for the activity that {@code from} starts, checks its class and launches it. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        // One-element array because the lambda cannot assign a local; getNextStartedActivity
        // removes the intent it returns, so it is caught here.
        Intent[] started = new Intent[1];
        waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, started[0]).setup().get();
        // One more idle pass so tasks posted during the new activity's setup run before it is
        // returned.
        waitUntil(() -> true);
        return activity;
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
        idleMain();
    }

    /** Starts the app, closes the "What's new" dialog, and enters the phone. */
    protected static PasswordActivity toPasswordScreen(String login) {
        LoginActivity loginActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The dialog may not appear, so its absence is allowed.
        if (alert() != null)
            alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ((PhoneEditText) loginActivity.findViewById(R.id.passwordEditText)).setPhone(login);
        click(loginActivity, R.id.nextButton);
        return next(loginActivity, PasswordActivity.class);
    }

    /** Logs in from the start screen and opens the main menu. */
    protected static HSCActivity logIn(String login, String password) {
        PasswordActivity passwordActivity = toPasswordScreen(login);
        ((TextView) passwordActivity.findViewById(R.id.passwordIlluminatedTextInputEditText)).setText(password);
        click(passwordActivity, R.id.toComeInAppCompatButton);
        return next(passwordActivity, HSCActivity.class);
    }

    protected static HSCActivity logIn() {
        return logIn(LOGIN, PASSWORD);
    }

    /** The latest alert still showing (progress dialogs, android.app.AlertDialog, are skipped), or null. */
    protected static AlertDialog alert() {
        // Searches from newest to oldest and skips dismissed dialogs.
        for (int i = ShadowDialog.getShownDialogs().size() - 1; i >= 0; i--)
            if (ShadowDialog.getShownDialogs().get(i) instanceof AlertDialog && ShadowDialog.getShownDialogs().get(i).isShowing())
                return (AlertDialog) ShadowDialog.getShownDialogs().get(i);
        return null;
    }

    /** The message of alert(), or null. */
    protected static String alertMessage() {
        return alert() != null ? ((TextView) alert().findViewById(android.R.id.message)).getText().toString() : null;
    }

    /** The item views of the list {@code id} after a layout pass, as the user sees them. */
    protected static java.util.List<View> items(Activity activity, int id) {
        android.view.ViewGroup list = activity.findViewById(id);
        // Exact 1080×5000 px specs make the list create its children; only rows fitting in 5000 px
        // are returned.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        java.util.List<View> items = new java.util.ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) items.add(list.getChildAt(i));
        return items;
    }

    /** Runs the main looper's due tasks; when a test has paused the Choreographer (see ProfileJobTest: an endless animation would
     *  keep idle() running), also lets one frame's time pass, so layouts, barriers and animations advance one frame per call. */
    protected static void idleMain() {
        shadowOf(Looper.getMainLooper()).idle();
        if (org.robolectric.shadows.ShadowChoreographer.isPaused())
            shadowOf(Looper.getMainLooper()).idleFor(org.robolectric.shadows.ShadowChoreographer.getFrameDelay());
    }

    /** Chooses the area, locality, street, house and apartment by name in AddressView, each level once the stand-in has filled it. */
    protected static void chooseAddress(Activity activity, String... names) {
        // names needs one entry per level, five in all; fewer throws
        // ArrayIndexOutOfBoundsException.
        int[] ids = {R.id.area, R.id.locality, R.id.street, R.id.house, R.id.room};
        for (int level = 0; level < ids.length; level++) {
            android.widget.Spinner spinner = activity.findViewById(ids[level]);
            waitUntil(() -> spinner.getAdapter() != null && spinner.getAdapter().getCount() > 0);
            // If several items share the name, the last one is chosen.
            int index = -1;
            for (int i = 0; i < spinner.getAdapter().getCount(); i++)
                if (((com.evrotra.mobileprivateofficevladimir.models.AddressItem) spinner.getAdapter().getItem(i)).getAddressName().equals(names[level])) index = i;
            if (index < 0) fail(names[level] + " is not offered");
            // The next level's adapter is remembered only when this selection changes; if it does
            // not, before is null and the wait below accepts any adapter.
            Object before = level + 1 < ids.length && spinner.getSelectedItemPosition() != index ? ((android.widget.Spinner) activity.findViewById(ids[level + 1])).getAdapter() : null;
            spinner.setSelection(index);
            if (level + 1 < ids.length) {
                android.widget.Spinner nextLevel = activity.findViewById(ids[level + 1]);
                // Waits until the next spinner holds an adapter other than the remembered one.
                waitUntil(() -> nextLevel.getAdapter() != null && nextLevel.getAdapter() != before);
            } else {
                // The last level has no follower, so only a selected item is awaited.
                waitUntil(() -> spinner.getSelectedItem() != null);
            }
        }
    }
}
