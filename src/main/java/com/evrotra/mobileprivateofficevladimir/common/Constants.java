/*
 * Gathers app-wide helpers that screens call directly. Settings reads and writes flags in the
 * default SharedPreferences. The date and number methods turn server strings and values into text
 * for the UI. The remaining methods handle device info, app version, biometric prompts, the soft
 * keyboard and unit conversion. Nothing here keeps state between calls: every date format is
 * created fresh per call, so callers on different threads never share one SimpleDateFormat
 * instance, and every setting is read again on each call.
 */
package com.evrotra.mobileprivateofficevladimir.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.biometric.BiometricPrompt;
import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;

import com.evrotra.mobileprivateofficevladimir.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Константы общего назначения.
 */
public class Constants {
    // Подставляется в конец строки со значением денежной суммы.
    public static final String RUBLE = " ₽";
    public static final String login = "login";

    /**
     * Для получения значений в настройках.
     */
    public static class Settings {
        /**
         * Подсвечивать ли лицевые счета, которые были закрыты.
         */
        public static boolean isIlluminateClosedAccountNumbers(Context context) {
            // Every getter in Settings follows this shape: read the app's default preferences and
            // return the stored flag, or false when the key was never written.
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean("illuminateClosedAccountNumbers", false);
            }
            return false;
        }

        /**
         * Настройка, что вместо номера лицевого/лицевых счетов показывать адреса.
         */
        public static boolean isAddressInsteadOfAccountNumber(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean("addressInsteadOfAccountNumber", false);
            }
            return false;
        }

        /**
         * Настройка, что вместо владельца учётной записи показывать владельца лицевого/лицевых счетов.
         */
        public static boolean isAccountNumberOwnerInsteadOfAccountOwner(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean("accountNumberOwnerInsteadOfAccountOwner", false);
            }
            return false;
        }

        /**
         * Показывать ли остаток на л/с.
         */
        public static boolean isShowAccountNumberBalance(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean("showAccountNumberBalance", false);
            }
            return false;
        }

        /**
         * Использовать ли биометрическую авторизацию?
         */
        public static boolean isBiometricAuthorization(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean("biometricAuthorization", false);
            }
            return false;
        }

        /**
         * Установить/отключить биометрическую авторизацию.
         */
        public static void setBiometricAuthorization(Context context, boolean value) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                SharedPreferences.Editor editor = preferences.edit();
                // apply() updates the in-memory preferences at once and writes to disk in the
                // background, so isBiometricAuthorization sees the new value on its very next
                // call.
                editor.putBoolean("biometricAuthorization", value);
                editor.apply();
            }
        }

        /**
         * Использовать ли авторизацию ввода пин-кода?
         */
        public static boolean isPinCodeAuthorization(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                return preferences.getBoolean("pinCodeAuthorization", false);
            }
            return false;
        }

        /**
         * Какой нужно использовать прозрачность для отображения информации на л/с?
         * Значение по умолчанию: 100.
         */
        public static int getAccountNumberBalanceTransparency(Context context) {
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            if (preferences != null) {
                // The value is stored as a string and parsed here: an absent key gives "100" and
                // so 100, while a stored "abc" fails parsing and yields 0, not 100.
                String trans = preferences.getString("accountNumberBalanceTransparency", "100");
                try {
                    return Integer.parseInt(trans);
                } catch (Exception e) {
                    return 0;
                }
            }
            return 0;
        }
    }

    public static class AppFile {
        /**
         * These fields hold string resource ids, not the names themselves; resolve them with
         * Context.getString before building a file name or folder path.
         */
        public static final int APP_FILES_FOLDER_NAME = R.string.appFolderName;
        public static final int RECEIPT_FILE_NAME = R.string.receiptFileName;
        public static final int REFERENCE_FILE_NAME = R.string.referenceFileName;

        public static class FileFormat {
            public static final int PDF = R.string.pdfFileFormat;
        }
    }

    /**
     * Возвращает формат даты для отображения в UI.
     */
    public static SimpleDateFormat getDisplayedDateFormat() {
        return new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());
    }

    /**
     * Формат даты для отображения описания платежа.
     */
    public static SimpleDateFormat getLongDisplayedDateFormat() {
        // MMM gives the month name in the device's default locale, so the output text changes with
        // the language setting.
        return new SimpleDateFormat("dd MMM yyyy", Locale.getDefault());
    }

    //Возвращает формат даты для отображения периода в UI.
    public static SimpleDateFormat getDisplayedPeriodFormat() {
        return new SimpleDateFormat("MMM yyyy", Locale.getDefault());
    }

    public static SimpleDateFormat getSendingPeriodFormat() {
        // Digits are not pattern letters in SimpleDateFormat, so "01" is printed literally: any
        // day in March 2019 formats as 2019-03-01, the first of its month.
        return new SimpleDateFormat("yyyy-MM-01", Locale.getDefault());
    }

    /**
     * Возвращает формат даты в котором мы получаем дату от сервера.
     */
    private static SimpleDateFormat getServerDateFormat() {
        // Used only by parseServerDate, which first replaces the T separator and drops the
        // fractional seconds so the string fits this pattern.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    }

    /**
     * Возвращает форматированную сумму по шаблону 10,25 ₽.
     */
    public static String moneyFormat(Double value) {
        // The decimal separator follows the default locale: 10.25 prints as "10,25 ₽" under a
        // Russian locale and "10.25 ₽" under an English one.
        return String.format(Locale.getDefault(), "%.2f", value) + RUBLE;
    }

    /**
     * Возвращает число с заданным количеством знаков после запятой.
     */
    public static String doubleFormat(Double value, int accuracyNumeric) {
        // The precision is spliced into the pattern, so accuracyNumeric 3 builds "%.3f" and
        // 1.23456 becomes "1,235" under a Russian locale.
        return String.format(Locale.getDefault(), "%." + accuracyNumeric + "f", value);
    }

    /**
     * Возвращает месяц и год из даты по шаблону "Январь 2019".
     */
    public static String dateToPeriodName(Date date) {
        // A null date returns this dash unchanged.
        String part = "-";
        if (date != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // From API 26 the standalone month form is requested, the form meant for a month shown
            // without a day; older versions use the ordinary long form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                part = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG_STANDALONE, Locale.getDefault());
                part += " " + calendar.get(Calendar.YEAR);
            } else {
                part = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault());
                part += " " + calendar.get(Calendar.YEAR);
            }
            // Uppercases only the first character, so "march 2019" becomes "March 2019" and the
            // rest is left as the locale gave it.
            part = part.substring(0, 1).toUpperCase() + part.substring(1);
        }
        return part;
    }

    /**
     * Собирает информацию о версии операционной системы.
     */
    public static String getOperationVersion(Context context) {
        StringBuilder sb = new StringBuilder();
        // The OS release number is passed as a format argument to the string resource, whose text
        // decides the layout.
        String os = context.getString(R.string.operationSystem, android.os.Build.VERSION.RELEASE);
        sb.append(os);
        // Pads with ".0" until the text has at least 13 characters; two characters are added per
        // pass, so a 10-character result ends at 14 and an 11-character one ends at 13.
        while (sb.length() < 13) {
            sb.append(".0");
        }
        return sb.toString();
    }

    /**
     * Собирает в одно целое информацию о телефоне.
     */
    public static String getDevice() {
        // Joins the three values as "brand (manufacturer) model", with the manufacturer in
        // parentheses.
        return Build.BRAND +
                " (" + Build.MANUFACTURER + ") " +
                Build.MODEL;
    }

    /**
     * Парсит дату из строки, которую получает от сервера.
     */
    public static Date parseServerDate(String date) {
        try {
            // Example: "2019-03-05T14:20:11.123" becomes "2019-03-05 14:20:11.123" here, and the
            // split below leaves "2019-03-05 14:20:11" for parsing.
            date = date.replace('T', ' ');
            // Splitting on a literal dot keeps only the text before the first dot; a string with
            // no dot passes through whole.
            String[] outerSplit = date.split("\\.");
            return getServerDateFormat().parse(outerSplit[0]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Возвращает версию приложения.
     */
    public static long getVersionCode(Context context) {
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Any lookup failure returns 0.
            return pInfo.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getVersionName(Context context) {
        String versionString = "";
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Joins name and code with '#', so name 1.4 and code 27 give "1.4#27", which is also
            // logged; on failure the empty string is returned.
            versionString = pInfo.versionName + "#" + pInfo.versionCode;
            Logger.LogInfo(versionString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionString;
    }

    /**
     * Вызывает биометрическое сканирование.
     */
    public static void showBiometricPrompt(FragmentActivity activity, BiometricPrompt.PromptInfo promptInfo,
                                           BiometricPrompt.AuthenticationCallback callback) {
        // The prompt calls the callback's methods on this single background thread, not the main
        // thread, so a callback that touches views must switch threads itself; a new executor is
        // made on every call.
        ExecutorService executor = Executors.newSingleThreadExecutor();
        BiometricPrompt biometricPrompt = new BiometricPrompt(activity, executor, callback);
        biometricPrompt.authenticate(promptInfo);
    }

    /**
     * Прячет программную клавиатуру.
     */
    public static void hideSoftKeyboard(AppCompatActivity activity) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The keyboard is hidden through the focused view's window token; with no focused
                // view nothing happens.
                if (activity.getCurrentFocus() != null) {
                    imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
                }
            }
        }
    }

    /**
     * Прячет программную клавиатуру.
     */
    public static void hideSoftKeyboard(AppCompatActivity activity, View v) {
        if (activity != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                // The given view's token is used when present; a null view falls back to the
                // focused-view overload above.
                if (v != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                } else {
                    hideSoftKeyboard(activity);
                }
            }
        }
    }

    /**
     * Показывает программную клавиатуру.
     */
    public static void showSoftKeyboard(AppCompatActivity activity) {
        // Unlike the hide methods, this one requires a non-null activity. toggleSoftInput switches
        // the keyboard state, so calling it while the keyboard is shown can hide it.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
    }

    /**
     * Преобразует строку в double.
     */
    public static double toDouble(String value) {
        try {
            // Null or malformed input gives 0. parseDouble accepts only a dot as decimal
            // separator, so "10.25" gives 10.25 but "10,25" gives 0.
            return Double.parseDouble(value);
        } catch (Exception ignored) {
            return 0D;
        }
    }

    /**
     * Преобразует sp в px.
     */
    public static float spToPx(float sp) {
        // Uses the system display metrics rather than an activity's, so the system font scale
        // applies: 14sp at a scaled density of 3 gives 42px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, Resources.getSystem().getDisplayMetrics());
    }

    /**
     * Преобразует dp в px
     */
    public static int dpToPx(float dp) {
        // The product is truncated toward zero: 10dp at density 2.75 gives 27.5 and so 27px.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
