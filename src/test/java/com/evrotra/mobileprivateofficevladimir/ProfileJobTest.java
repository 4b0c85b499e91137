/*
 * Tests the profile screen, which shows the user's and the chosen account's fields. It also covers
 * editing the name, e-mail, login and password through dialogs, and adding and unlinking an
 * account number. openProfile opens the screen from the main menu and waits until the account has
 * loaded. edit and type fill an edit dialog; answer reads the resulting alert and closes it. back
 * returns to the caller and hands over the screen's result by hand. Changes are checked on screen,
 * in the stub's user data, and by logging in again with new credentials.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.mobileprivateofficevladimir.activities.AddAccountNumberActivity;
import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ProfileActivity;
import com.evrotra.mobileprivateofficevladimir.adapters.AccountNumbersSpinnerAdapter;
import com.evrotra.mobileprivateofficevladimir.views.EditableField;

import org.junit.Test;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** Issue 12: the profile, from the main menu's profile card. */
public class ProfileJobTest extends AppTestBase {

    @Test
    public void profileShowsUserAndChosenAccount() {
        ProfileActivity profile = openProfile(logIn());
        // fields joins the six EditableField values; the confirm icon's click then reports the
        // e-mail's status in a toast.
        assertEquals("Иванов|Иван|Иванович|89001112233|ivanov@example.com|79001234567|", fields(profile));
        profile.findViewById(R.id.confirmIcon).performClick();
        assertEquals("Адрес электронной почты подтверждён", toast());
        assertEquals("1020304050|Иванов Иван Иванович|Г. Владимир, Ул. Большая Московская, Д. 10, Кв. 5|Нет|ООО «Управляющая компания Владимир»|"
                + "Отдельная квартира|64.30 м²|42.50 м²|3 чел.|1 чел.|", account(profile));

        profile.<Spinner>findViewById(R.id.accountNumbersSpinner).setSelection(1);
        // Waiting on the account number shows the second account has replaced the first.
        waitUntil(() -> text(profile, R.id.accountNumber).equals("1020304051"));
        assertEquals("1020304051|Иванова Анна Сергеевна|Г. Владимир, Ул. Мира, Д. 3, Кв. 12|Нет|ООО «УК Мира»|"
                + "Отдельная квартира|32.60 м²|18.20 м²|1 чел.|0 чел.|", account(profile));
    }

    @Test
    public void nameAndEmailPersistAndNewLoginLogsIn() {
        HSCActivity menu = logIn();
        ProfileActivity profile = openProfile(menu);
        edit(profile, R.id.lastName, "Петров");
        assertEquals("Данные сохранены", answer());
        // An unconfirmed e-mail's icon blinks without end (ConfirmedField restarts its alpha animation); with Robolectric's running
        // Choreographer every frame moves the clock 15 ms and posts the next one, so idle() would never return: from here
        // on frames pass one per waitUntil/click (AppTestBase.idleMain).
        ShadowChoreographer.setPaused(true);
        edit(profile, R.id.email, "petrov@example.com");
        assertEquals("Адрес электронной почты изменён. Подтвердите его по ссылке из письма", answer());
        // A separate effectively final local is needed because profile is reassigned later, and
        // lambdas capture only effectively final locals.
        ProfileActivity changed = profile; // the icon shows GetStatusEmailConfirm's answer once it arrives
        // Each try clicks the icon and reads the toast, until the unconfirmed status shows.
        waitUntil(() -> { changed.findViewById(R.id.confirmIcon).performClick(); return "Адрес электронной почты не подтверждён".equals(toast()); });
        // once the field leaves its window the icon blinks no more
        View email = changed.findViewById(R.id.email), icon = email.findViewById(R.id.confirmIcon);
        ((ViewGroup) email.getParent()).removeView(email);
        float alpha = icon.getAlpha();
        // Over three 250 ms advances of the main looper, the icon's alpha must stay exactly as it
        // was.
        for (int frame = 0; frame < 3; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            assertEquals(alpha, icon.getAlpha(), 0);
        }
        // The stub's user record holds the new surname in the owner's full name and the new
        // e-mail.
        assertEquals("Петров Иван Иванович|petrov@example.com", stub.getData().users.get(LOGIN).owner + "|" + stub.getData().users.get(LOGIN).email);

        back(menu, profile);
        // Handing back the profile's result lets the menu show the new surname.
        waitUntil(() -> text(menu, R.id.lastName).equals("Петров"));
        profile = openProfile(menu);
        assertEquals("Петров|Иван|Иванович|89001112233|petrov@example.com|79001234567|", fields(profile));

        profile.findViewById(R.id.login).findViewById(R.id.editButton).performClick();
        waitUntil(() -> alert() != null);
        assertEquals("После смены логина входить в приложение нужно будет с новым логином. Продолжить?", alertMessage());
        // Confirming the login warning opens the input dialog that type() fills.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        type(profile, "79007654321");
        assertEquals("Логин изменён", answer());
        back(menu, profile);
        // The new login works with the unchanged password.
        assertEquals("Петров", text(logIn("79007654321", PASSWORD), R.id.lastName));
    }

    @Test
    public void wrongOldPasswordRefusedRightOneChangesIt() {
        ProfileActivity profile = openProfile(logIn());
        // A wrong current password is refused. The right one changes it, and only then does the
        // new password log in.
        changePassword(profile, "111111", "654321");
        assertEquals("Неверный текущий пароль", answer());
        changePassword(profile, PASSWORD, "654321");
        assertEquals("Пароль изменён", answer());
        assertEquals("1020304050", text(logIn(LOGIN, "654321"), R.id.accountNumber));
    }

    @Test
    public void addedAccountNumberAppearsAndUnlinkedOneGoes() {
        HSCActivity menu = logIn();
        ProfileActivity profile = openProfile(menu);
        click(profile, R.id.addAccountNumber);
        AddAccountNumberActivity add = next(profile, AddAccountNumberActivity.class);
        assertEquals("Добавить лицевой счёт", text(add, R.id.addAccountNumber));
        chooseAddress(add, "Владимир", "г. Владимир", "ул. Большая Московская", "д. 10", "кв. 7");
        ((TextView) add.findViewById(R.id.accountNumber)).setText("1020304060");
        click(add, R.id.addAccountNumber);
        waitUntil(() -> alert() != null);
        assertEquals("Лицевой счёт 1020304060 добавлен", alertMessage());
        // The negative button just closes the "added" alert.
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        back(profile, add);
        back(menu, profile);
        // The menu's account list gains the new number, in the order shown.
        waitUntil(() -> accounts(menu, R.id.accountNumbers).equals("1020304050|1020304051|1020304060|1020304099|"));

        ProfileActivity again = openProfile(menu);
        assertEquals("1020304050|1020304051|1020304060|1020304099|", accounts(again, R.id.accountNumbersSpinner));
        again.<Spinner>findViewById(R.id.accountNumbersSpinner).setSelection(2);
        waitUntil(() -> text(again, R.id.accountNumber).equals("1020304060"));
        click(again, R.id.deleteAccountNumber);
        assertEquals("Отвязать лицевой счёт 1020304060?", alertMessage());
        // Confirming unlinks at once: this same screen's spinner drops the number before leaving.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        assertEquals("Лицевой счёт 1020304060 отвязан от учётной записи", answer());
        assertEquals("1020304050|1020304051|1020304099|", accounts(again, R.id.accountNumbersSpinner));
        back(menu, again);
        waitUntil(() -> accounts(menu, R.id.accountNumbers).equals("1020304050|1020304051|1020304099|"));
    }

    private static ProfileActivity openProfile(HSCActivity menu) {
        click(menu, R.id.profileCard);
        ProfileActivity profile = next(menu, ProfileActivity.class);
        waitUntil(() -> !text(profile, R.id.managementCompany).isEmpty());
        return profile;
    }

    /** Leaves {@code screen} with the back button and hands its result to {@code to}, as the system would. */
    private static void back(Activity to, Activity screen) {
        // onBackPressed sets the screen's result, and receiveResult passes it to the caller. The
        // always-true wait lets queued main-thread work run.
        screen.onBackPressed();
        shadowOf(to).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        waitUntil(() -> true);
    }

    /** The stand-in's answer shown in an alert, which the user then closes. */
    private static String answer() {
        // The alert is confirmed with its positive button before the message is returned, so the
        // next step starts with no alert open.
        waitUntil(() -> alert() != null);
        String message = alertMessage();
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
        return message;
    }

    private static void edit(Activity profile, int field, String value) {
        profile.findViewById(field).findViewById(R.id.editButton).performClick();
        type(profile, value);
    }

    private static void type(Activity profile, String value) {
        // It waits for a dialog that has an editText, since a confirmation alert may be showing
        // first.
        waitUntil(() -> alert() != null && alert().findViewById(R.id.editText) != null);
        ((TextView) alert().findViewById(R.id.editText)).setText(value);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitUntil(() -> true);
    }

    private static void changePassword(Activity profile, String oldPassword, String newPassword) {
        // No wait follows the click: the password dialog is expected to be showing as soon as
        // click returns.
        click(profile, R.id.changePassword);
        ((TextView) alert().findViewById(R.id.oldPassword)).setText(oldPassword);
        ((TextView) alert().findViewById(R.id.newPassword)).setText(newPassword);
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static String fields(Activity profile) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.lastName, R.id.name, R.id.middleName, R.id.contactPhone, R.id.email, R.id.login})
            shown.append(((EditableField) profile.findViewById(id)).getText()).append('|');
        return shown.toString();
    }

    private static String account(Activity profile) {
        StringBuilder shown = new StringBuilder();
        for (int id : new int[]{R.id.accountNumber, R.id.owner, R.id.address, R.id.closed, R.id.managementCompany, R.id.apartmentType,
                R.id.totalSquare, R.id.livingSquare, R.id.registered, R.id.missing})
            shown.append(text(profile, id)).append('|');
        return shown.toString();
    }

    private static String accounts(Activity activity, int spinner) {
        // The numbers come from the spinner's adapter, not its views, so every account is listed
        // whether or not it is on screen.
        AccountNumbersSpinnerAdapter<?> adapter = (AccountNumbersSpinnerAdapter<?>) activity.<Spinner>findViewById(spinner).getAdapter();
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < adapter.getCount(); i++) shown.append(adapter.getAccountNumber(i).getAccountNumber()).append('|');
        return shown.toString();
    }
}
