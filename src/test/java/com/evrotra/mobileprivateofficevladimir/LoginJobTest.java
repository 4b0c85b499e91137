/*
 * Covers the way from LoginActivity through PasswordActivity to the HSCActivity main menu: the
 * first-start dialog, phone and password checks, remembered credentials, the balance setting and
 * fingerprint login. Activities are built with Robolectric.buildActivity, and a second build in
 * the same test sees what the first one left behind, such as the dialog already shown or a saved
 * login. toPasswordScreen, logIn, next and click come from AppTestBase. shown lists a spinner's
 * drop-down items.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.hardware.biometrics.BiometricManager;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.PreferenceManager;

import com.evrotra.mobileprivateofficevladimir.activities.AppealActivity;
import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.HelpActivity;
import com.evrotra.mobileprivateofficevladimir.activities.InputCounterIndicationsActivity;
import com.evrotra.mobileprivateofficevladimir.activities.LoginActivity;
import com.evrotra.mobileprivateofficevladimir.activities.OperationsActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ParametersActivity;
import com.evrotra.mobileprivateofficevladimir.activities.PasswordActivity;
import com.evrotra.mobileprivateofficevladimir.activities.PaymentActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ProfileActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ReferencesActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ServicesActivity;
import com.evrotra.mobileprivateofficevladimir.views.PhoneEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBiometricManager;
import org.robolectric.shadows.ShadowBiometricPrompt;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: start, log in and the main menu, from LoginActivity, against the stand-in. */
@Config(qualifiers = "ru")
public class LoginJobTest extends AppTestBase {

    @Test
    public void firstStartShowsWhatsNewOnceAndAsksForThePhone() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // On the first start, the latest dialog is the what's new dialog, shown at once.
        AlertDialog whatsNew = alert();
        assertTrue(whatsNew.isShowing());
        assertEquals("Что нового", ((TextView) whatsNew.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
        ViewGroup list = (ViewGroup) ((ViewGroup) whatsNew.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0);
        // The first entry of the list inside the dialog is checked for its version prefix.
        assertTrue(((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString().startsWith("2.80"));
        whatsNew.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> !whatsNew.isShowing());

        // An empty phone gives a toast and starts no activity.
        click(login, R.id.nextButton);
        assertEquals("Введите номер телефона", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        // pasting a clip that holds a link and no text leaves the phone as it was
        login.getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("", Uri.parse("content://contacts/people/1")));
        // The field with this id holds the phone on this screen.
        PhoneEditText phone = login.findViewById(R.id.passwordEditText);
        phone.onTextContextMenuItem(android.R.id.paste);
        // After the paste the field still holds only its initial "7 (" text.
        assertEquals("7 (", phone.getText().toString());

        // Resetting ShadowDialog forgets earlier dialogs, so the null below shows the second start
        // opened none.
        ShadowDialog.reset();
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void passwordChecksThenTheMainMenu() {
        PasswordActivity password = toPasswordScreen(LOGIN);
        click(password, R.id.toComeInAppCompatButton);
        // An empty password is rejected locally with a toast.
        assertEquals("Введите пароль", toast());
        TextView field = password.findViewById(R.id.passwordIlluminatedTextInputEditText);
        field.setText("654321");
        click(password, R.id.toComeInAppCompatButton);
        // A wrong password comes back asynchronously as a toast, and no screen is started.
        waitUntil(() -> "Неверный логин или пароль".equals(toast()));
        assertNull(shadowOf(password).getNextStartedActivity());

        field.setText(PASSWORD);
        // The Enter key submits the form just as the button does.
        field.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        HSCActivity menu = next(password, HSCActivity.class);
        assertEquals("Иванов|Иван|Иванович", text(menu, R.id.lastName) + "|" + text(menu, R.id.name) + "|" + text(menu, R.id.middleName));
        assertEquals("1020304050", text(menu, R.id.accountNumber));
        Spinner accounts = menu.findViewById(R.id.accountNumbers);
        // shown ends every item with '|', so three accounts give three separators.
        assertEquals("1020304050|1020304051|1020304099|", shown(accounts));
        accounts.setSelection(1);
        // Selecting the second account updates the account number shown in the menu header.
        waitUntil(() -> text(menu, R.id.accountNumber).equals("1020304051"));

        int[] cards = {R.id.countersCard, R.id.paymentCard, R.id.referencesCard, R.id.servicesCard, R.id.operationsCard,
                R.id.parametersCard, R.id.profileCard, R.id.helpCard, R.id.appealCard};
        Class<?>[] screens = {InputCounterIndicationsActivity.class, PaymentActivity.class, ReferencesActivity.class, ServicesActivity.class,
                OperationsActivity.class, ParametersActivity.class, ProfileActivity.class, HelpActivity.class, AppealActivity.class};
        // cards and screens are parallel arrays, so index i of each must match.
        // getNextStartedActivity consumes each intent, so every round reads the activity its own
        // click started.
        for (int i = 0; i < cards.length; i++) {
            click(menu, cards[i]);
            Intent started = shadowOf(menu).getNextStartedActivity();
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    @Test
    public void rememberMeFillsTheNextStart() {
        PasswordActivity password = toPasswordScreen(LOGIN);
        ((TextView) password.findViewById(R.id.passwordIlluminatedTextInputEditText)).setText(PASSWORD);
        ((CheckBox) password.findViewById(R.id.rememberMeAppCompatCheckBox)).setChecked(true);
        click(password, R.id.toComeInAppCompatButton);
        // With "remember me" checked, the login first offers fingerprint login in an alert.
        waitUntil(() -> alert() != null);
        assertEquals("Входить в приложение по отпечатку пальца?", alertMessage());
        // Declining the offer still continues to the menu.
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        next(password, HSCActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The next start is prefilled with the saved login.
        assertEquals(LOGIN, ((PhoneEditText) login.findViewById(R.id.passwordEditText)).getLogin());
        click(login, R.id.nextButton);
        password = next(login, PasswordActivity.class);
        // The password screen is prefilled as well, with the box still checked.
        assertEquals(PASSWORD, text(password, R.id.passwordIlluminatedTextInputEditText));
        CheckBox remember = password.findViewById(R.id.rememberMeAppCompatCheckBox);
        assertTrue(remember.isChecked());
        remember.setChecked(false);
        // Unchecking the box before logging in skips the fingerprint offer, and the next start
        // finds the phone field empty.
        click(password, R.id.toComeInAppCompatButton);
        next(password, HSCActivity.class);
        assertNull(alert());

        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(((PhoneEditText) login.findViewById(R.id.passwordEditText)).isEmpty());
    }

    @Test
    public void balanceSettingShowsTheStandInsBalance() {
        // commit writes the setting synchronously, before logIn, so the menu sees it when it is
        // created.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("showAccountNumberBalance", true).commit();
        HSCActivity menu = logIn();
        View balance = menu.findViewById(R.id.balanceView);
        assertEquals(View.VISIBLE, balance.getVisibility());
        // The balance loads asynchronously and is formatted with a decimal comma. Changing the
        // account loads the other account's balance.
        waitUntil(() -> text(menu, R.id.balanceText).equals("Баланс: 6357,13 ₽"));
        ((Spinner) menu.findViewById(R.id.accountNumbers)).setSelection(1);
        waitUntil(() -> text(menu, R.id.balanceText).equals("Баланс: 1312,65 ₽"));
    }

    @Test
    public void fingerprintOfferedOnceThenLogsIn() {
        ((ShadowBiometricManager) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(BiometricManager.class))).setCanAuthenticate(true);
        // The shadow BiometricManager reports that authentication is possible, so accepting the
        // offer can show a prompt.
        PasswordActivity password = toPasswordScreen(LOGIN);
        ((TextView) password.findViewById(R.id.passwordIlluminatedTextInputEditText)).setText(PASSWORD);
        ((CheckBox) password.findViewById(R.id.rememberMeAppCompatCheckBox)).setChecked(true);
        click(password, R.id.toComeInAppCompatButton);
        waitUntil(() -> alert() != null);
        assertEquals("Входить в приложение по отпечатку пальца?", alertMessage());
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertEquals("Подтвердите действие", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        // The biometricAuthorization setting is already saved while the confirmation prompt is
        // showing, before it succeeds.
        assertTrue(PreferenceManager.getDefaultSharedPreferences(password).getBoolean("biometricAuthorization", false));
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        next(password, HSCActivity.class);

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // With that setting saved, the next start opens the fingerprint prompt by itself. Success
        // leads straight to the menu with no further alert.
        waitUntil(() -> ShadowBiometricPrompt.getCurrentPrompt() != null);
        assertEquals("Вход по отпечатку пальца", ShadowBiometricPrompt.getCurrentPrompt().getTitle());
        ShadowBiometricPrompt.authenticateCurrentSessionSuccessfully();
        HSCActivity menu = next(login, HSCActivity.class);
        assertNull(alert());
        assertEquals("Иванов", text(menu, R.id.lastName));
    }

    private static String shown(Spinner spinner) {
        SpinnerAdapter adapter = spinner.getAdapter();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++)
            items.append(((TextView) adapter.getDropDownView(i, null, spinner)).getText()).append('|');
        return items.toString();
    }
}
