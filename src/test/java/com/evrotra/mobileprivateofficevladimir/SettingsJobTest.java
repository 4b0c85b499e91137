/*
 * Checks the settings screen as a user reaches it from the main menu. The test opens it, taps rows
 * by their visible titles and goes back, and the menu re-reads the settings it receives as the
 * result. One test turns on the balance, picks a transparency and checks the balance text and its
 * alpha, both at once and after a fresh login. The other turns on addresses, account owners and
 * closed-account marking, then compares the menu header, the name fields and the account spinners
 * on the menu, on the services screen and after a fresh login. The "ru" qualifier makes titles and
 * number formats Russian.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;
import androidx.preference.PreferenceScreen;
import androidx.preference.TwoStatePreference;
import androidx.recyclerview.widget.RecyclerView;

import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ServicesActivity;
import com.evrotra.mobileprivateofficevladimir.activities.SettingsActivity;

import org.junit.Test;
import org.robolectric.annotation.Config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Issue 13: the settings screen, from the main menu's settings button; the main menu re-reads the settings on return. */
@Config(qualifiers = "ru")
public class SettingsJobTest extends AppTestBase {

    @Test
    public void showBalanceAtTheChosenTransparencyStaysAfterRestart() {
        HSCActivity menu = logIn();
        // By default the balance panel is hidden.
        assertEquals(View.GONE, menu.findViewById(R.id.balanceView).getVisibility());
        SettingsActivity settings = openSettings(menu);
        PreferenceScreen screen = fragment(settings).getPreferenceScreen();
        StringBuilder shown = new StringBuilder();
        // Each row is written as key=value in screen order. Two-state rows give their checked
        // state; every other row is cast to `ListPreference`, so any other row type would make
        // this cast fail.
        for (int i = 0; i < screen.getPreferenceCount(); i++) {
            Preference preference = screen.getPreference(i);
            shown.append(preference.getKey()).append('=').append(preference instanceof TwoStatePreference
                    ? ((TwoStatePreference) preference).isChecked() : ((ListPreference) preference).getValue()).append('|');
        }
        assertEquals("illuminateClosedAccountNumbers=false|addressInsteadOfAccountNumber=false|accountNumberOwnerInsteadOfAccountOwner=false|"
                + "showAccountNumberBalance=false|accountNumberBalanceTransparency=100|biometricAuthorization=false|", shown.toString());

        tap(settings, R.string.showAccountNumberBalance);
        // The first entry in the transparency list sets the alpha that is checked as 55 below.
        tap(settings, R.string.accountNumberBalanceTransparency);
        ListView choices = alert().getListView();
        choices.performItemClick(choices.getChildAt(0), 0, 0);
        waitUntil(() -> alert() == null);
        back(menu, settings);
        // The balance is shown with a comma decimal and the rouble sign.
        assertBalance(menu, "Баланс: 6357,13 ₽", 55);

        // A new login shows the same balance and alpha, so the choices were saved rather than kept
        // only in memory.
        assertBalance(logIn(), "Баланс: 6357,13 ₽", 55);
    }

    @Test
    public void addressOwnerAndClosedAccountsChangeTheMenuAndSpinners() {
        HSCActivity menu = logIn();
        SettingsActivity settings = openSettings(menu);
        tap(settings, R.string.addressInsteadOfAccountNumber);
        tap(settings, R.string.accountNumberOwnerInsteadOfAccountOwner);
        tap(settings, R.string.illuminateClosedAccountNumbers);
        back(menu, settings);

        // With addresses turned on, the header shows the account's address, each part starting
        // with a capital, instead of its number.
        String main = "Г. Владимир, Ул. Большая Московская, Д. 10, Кв. 5";
        assertEquals(main, text(menu, R.id.accountNumber));
        Spinner accounts = menu.findViewById(R.id.accountNumbers);
        int error = ContextCompat.getColor(menu, R.color.colorError);
        // The Kovrov account is drawn in the error colour, and `shown` marks it with "!".
        String spinner = main + "|Г. Владимир, Ул. Мира, Д. 3, Кв. 12|!Г. Ковров, Ул. Ленина, Д. 1, Кв. 1|";
        assertEquals(spinner, shown(accounts, error));
        accounts.setSelection(1);
        // Selecting the second account changes the header only after a while, so the test waits
        // for the new address.
        waitUntil(() -> text(menu, R.id.accountNumber).equals("Г. Владимир, Ул. Мира, Д. 3, Кв. 12"));
        assertEquals("Иванова|Анна|Сергеевна", text(menu, R.id.lastName) + "|" + text(menu, R.id.name) + "|" + text(menu, R.id.middleName));

        click(menu, R.id.servicesCard);
        ServicesActivity services = next(menu, ServicesActivity.class);
        // The services screen's spinner must show exactly the same items and marks as the menu's
        // spinner.
        assertEquals(spinner, shown(services.findViewById(R.id.accountNumbersSpinner), error));

        HSCActivity restarted = logIn();
        assertEquals(main, text(restarted, R.id.accountNumber));
        assertEquals(spinner, shown(restarted.findViewById(R.id.accountNumbers), error));
        ((Spinner) restarted.findViewById(R.id.accountNumbers)).setSelection(1);
        // After the restart, picking the second account again shows its owner's last name, so the
        // owner setting also survives.
        waitUntil(() -> text(restarted, R.id.lastName).equals("Иванова"));
    }

    private static SettingsActivity openSettings(HSCActivity menu) {
        click(menu, R.id.settingButton);
        SettingsActivity settings = next(menu, SettingsActivity.class);
        // The Russian toolbar title confirms that the settings screen opened under the "ru"
        // locale.
        assertEquals("Настройки", text(settings, R.id.toolbarTitle));
        return settings;
    }

    private static PreferenceFragmentCompat fragment(SettingsActivity settings) {
        // The preference fragment is placed in the activity's content container, so that is where
        // it is looked up.
        return (PreferenceFragmentCompat) settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Taps the settings row with that title, as the user does. */
    private static void tap(SettingsActivity settings, int title) {
        RecyclerView list = fragment(settings).getListView();
        // Only rows currently attached to the `RecyclerView` are searched, so a title that is not
        // among them ends in `fail`.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(android.R.id.title);
            if (label != null && label.getText().toString().equals(settings.getString(title))) {
                list.getChildAt(i).performClick();
                waitUntil(() -> true);
                return;
            }
        }
        fail("no row " + settings.getString(title));
    }

    /** Leaves the settings screen: the main menu gets its result for request 1. */
    private static void back(HSCActivity menu, SettingsActivity settings) {
        settings.onBackPressed();
        // Robolectric does not pass results between activities built separately, so the settings
        // screen's result code and intent are handed to the menu by hand.
        shadowOf(menu).receiveResult(settings.getIntent(), shadowOf(settings).getResultCode(), shadowOf(settings).getResultIntent());
        waitUntil(() -> true);
    }

    private static void assertBalance(HSCActivity menu, String text, int alpha) {
        assertEquals(View.VISIBLE, menu.findViewById(R.id.balanceView).getVisibility());
        waitUntil(() -> text(menu, R.id.balanceText).equals(text));
        // The alpha is read from the background of the balance panel's first child; a tolerance of
        // 1 allows for rounding.
        Drawable background = ((android.view.ViewGroup) menu.findViewById(R.id.balanceView)).getChildAt(0).getBackground();
        assertEquals(alpha, background.getAlpha(), 1); // 25 % of the full 220
    }

    /** The spinner's items as the user sees them; closed-marked (error colour) ones start with "!". */
    private static String shown(Spinner spinner, int error) {
        SpinnerAdapter adapter = spinner.getAdapter();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) {
            // A null `convertView` makes the adapter build a new view for each item, with the same
            // text and colour the user sees in the drop-down.
            TextView item = (TextView) adapter.getDropDownView(i, null, spinner);
            items.append(item.getCurrentTextColor() == error ? "!" : "").append(item.getText()).append('|');
        }
        return items.toString();
    }
}
