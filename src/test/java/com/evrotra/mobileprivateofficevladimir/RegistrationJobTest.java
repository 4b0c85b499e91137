/*
 * Drives two user flows through the real activities under Robolectric, against the web service
 * `stub` held by the base class. The first is password recovery, started from the password screen.
 * The second is registration, started from the login screen and carried through the account-number
 * and address step. Each flow fills in one wrong field at a time, clicks the action button and
 * checks the toast or alert the activity shows. Each flow then logs in with the credentials it
 * produced and checks the account number on the main menu. Where the answer comes from the
 * service, the check waits with `waitUntil`; local validation toasts are read right after the
 * click.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.mobileprivateofficevladimir.activities.AddAccountNumberActivity;
import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.LoginActivity;
import com.evrotra.mobileprivateofficevladimir.activities.PasswordActivity;
import com.evrotra.mobileprivateofficevladimir.activities.PasswordRecoveryActivity;
import com.evrotra.mobileprivateofficevladimir.activities.RegistrationActivity;
import com.evrotra.mobileprivateofficevladimir.mySQLDatabase.DataBaseHelper;
import com.evrotra.mobileprivateofficevladimir.views.PhoneEditText;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

/** Issue 6: password recovery, registration with the address pickers. */
public class RegistrationJobTest extends AppTestBase {

    @Test
    public void recoveryChecksFieldsAndNewPasswordLogsIn() {
        // The recovery screen opens with its phone field already filled from `LOGIN` and formatted
        // as "7 (900) 123 - 45 - 67".
        PasswordActivity passwordActivity = toPasswordScreen(LOGIN);
        click(passwordActivity, R.id.forgotPassword);
        PasswordRecoveryActivity recovery = next(passwordActivity, PasswordRecoveryActivity.class);
        assertEquals("7 (900) 123 - 45 - 67", text(recovery, R.id.phonePhoneEditText));

        ((TextView) recovery.findViewById(R.id.phonePhoneEditText)).setText("");
        // The phone is checked before the email: with both empty, only the phone toast appears.
        click(recovery, R.id.sendAppCompatButton);
        assertEquals("Введите номер телефона", toast());

        ((PhoneEditText) recovery.findViewById(R.id.phonePhoneEditText)).setPhone(LOGIN);
        // With the phone restored, the still empty email field is the next rule to fail.
        click(recovery, R.id.sendAppCompatButton);
        assertEquals("Введите адрес электронной почты", toast());

        ((TextView) recovery.findViewById(R.id.emailIlluminatedTextInputEditText)).setText("other@example.com");
        click(recovery, R.id.sendAppCompatButton);
        // An email that does not belong to this phone is rejected by the service, and the reply
        // arrives later, so the toast is awaited instead of read at once.
        waitUntil(() -> "Пользователь с таким телефоном и адресом электронной почты не найден".equals(toast()));

        ((TextView) recovery.findViewById(R.id.emailIlluminatedTextInputEditText)).setText("ivanov@example.com");
        click(recovery, R.id.sendAppCompatButton);
        waitUntil(() -> "Новый пароль отправлен на вашу электронную почту".equals(toast()));

        // The stub records the password it issued for each login in `recoveredPasswords`, so the
        // test can log in with it; the menu then shows `LOGIN`'s account 1020304050.
        String newPassword = stub.getData().recoveredPasswords.get(LOGIN);
        HSCActivity menu = logIn(LOGIN, newPassword);
        assertEquals("1020304050", text(menu, R.id.accountNumber));
    }

    @Test
    public void registrationChecksFieldsPicksAddressAndNewUserLogsIn() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The login screen opens with an alert; its positive button is pressed before the
        // registration button is used.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        click(login, R.id.registrationButton);
        RegistrationActivity registration = next(login, RegistrationActivity.class);

        click(registration, R.id.nextButton);
        // With every field empty, the general "fill in all fields" toast comes first.
        assertEquals("Заполните все поля", toast());

        ((PhoneEditText) registration.findViewById(R.id.phone)).setPhone("9005556677");
        ((TextView) registration.findViewById(R.id.email)).setText("petrov@example.com");
        ((TextView) registration.findViewById(R.id.password)).setText("abc");
        ((TextView) registration.findViewById(R.id.repeatPassword)).setText("abc");
        click(registration, R.id.nextButton);
        // Both passwords are "abc" and therefore match, so only the 6-to-20 length rule can fail
        // here.
        assertEquals("Пароль должен содержать от 6 до 20 символов", toast());

        ((TextView) registration.findViewById(R.id.password)).setText("petrov77");
        ((PhoneEditText) registration.findViewById(R.id.phone)).setPhone("900555");
        click(registration, R.id.nextButton);
        // A valid password with a six-digit phone fails the phone rule before the still-differing
        // repeat password is looked at.
        assertEquals("Введите номер телефона", toast());

        ((PhoneEditText) registration.findViewById(R.id.phone)).setPhone("9005556677");
        click(registration, R.id.nextButton);
        // The phone is now complete, so "abc" against "petrov77" gives the mismatch toast.
        assertEquals("Пароли не совпадают", toast());

        ((TextView) registration.findViewById(R.id.repeatPassword)).setText("petrov77");
        ((TextView) registration.findViewById(R.id.fio)).setText("Петров Сергей Николаевич");
        ((PhoneEditText) registration.findViewById(R.id.contactPhone)).setPhone("9007778899");
        ((CheckBox) registration.findViewById(R.id.rememberMe)).setChecked(true);
        click(registration, R.id.nextButton);
        // The account screen serves the registration step too; there its button reads
        // "Зарегистрироваться" instead of an add label.
        AddAccountNumberActivity add = next(registration, AddAccountNumberActivity.class);
        assertEquals("Зарегистрироваться", text(add, R.id.addAccountNumber));

        // The address is chosen level by level: region, city, street, house, then flat 7.
        chooseAddress(add, "Владимир", "г. Владимир", "ул. Большая Московская", "д. 10", "кв. 7");
        ((TextView) add.findViewById(R.id.accountNumber)).setText("1020304050");
        click(add, R.id.addAccountNumber);
        waitUntil(() -> alert() != null);
        // Account 1020304050 exists but is not found at the chosen address, so the service refuses
        // it and an alert names the number.
        assertEquals("Лицевой счёт 1020304050 не найден по выбранному адресу", message(alert()));
        // The negative button closes the alert and leaves the account screen open for another try.
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

        ((TextView) add.findViewById(R.id.accountNumber)).setText("1020304060");
        click(add, R.id.addAccountNumber);
        waitUntil(() -> alert() != null && message(alert()).startsWith("Регистрация прошла успешно!"));
        assertEquals("К авторизации", alert().getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The phone 9005556677 becomes login 79005556677, both on the service and in the local
        // database read through `DataBaseHelper`.
        assertEquals("79005556677", stub.getData().users.get("79005556677").login);
        assertEquals("79005556677", new DataBaseHelper(RuntimeEnvironment.getApplication()).getUser().getLogin());

        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LoginActivity again = next(add, LoginActivity.class);
        // The positive button "К авторизации" returns to the login screen, whose
        // `passwordEditText` field now holds the new phone, formatted.
        assertEquals("7 (900) 555 - 66 - 77", text(again, R.id.passwordEditText));
        click(again, R.id.nextButton);
        PasswordActivity password = next(again, PasswordActivity.class);
        // The password screen comes filled with the password given at registration.
        assertEquals("petrov77", text(password, R.id.passwordIlluminatedTextInputEditText));
        click(password, R.id.toComeInAppCompatButton);
        waitUntil(() -> alert() != null);
        // The first login asks about fingerprint sign-in; declining it leads to the menu with the
        // new account 1020304060.
        assertEquals("Входить в приложение по отпечатку пальца?", message(alert()));
        alert().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        HSCActivity menu = next(password, HSCActivity.class);
        assertEquals("1020304060", text(menu, R.id.accountNumber));
    }

    /**
     * Reads the text view `android.R.id.message` inside the dialog, which is where an
     * `AlertDialog` shows its message.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
