/*
 * Drives the operations history and the references screen from the main menu through their views
 * and checks what they list and the PDFs they save. The data these screens load is held by the
 * `stub` field from AppTestBase, which the tests read and change along the way. Each test starts
 * with logIn(), opens a card with click and next, then polls with waitUntil until the asynchronous
 * load has updated the views. The helpers turn views and files into comparable values. The second
 * test changes stub data partway through, so its later steps depend on the state the earlier ones
 * left.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.OperationsActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ReferencesActivity;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 9: the operations history, and references and receipts as PDF, from the main menu's cards. */
public class DocumentsJobTest extends AppTestBase {

    /** The rows of the operations list as "type sum", after a layout pass. */
    private static List<String> rows(Activity activity) {
        // The list is measured and laid out by hand at a fixed exact size so that the adapter's
        // items are bound to child views before they are read; without this pass there may be no
        // children to count.
        RecyclerView list = activity.findViewById(R.id.operationsRecyclerView);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> rows = new ArrayList<>();
        // The adapter null check returns an empty list while nothing has loaded, which the
        // waitUntil conditions rely on. Each row is the type text, a space and the sum text, for
        // example "Начисление 3213.76 ₽".
        for (int i = 0; list.getAdapter() != null && i < list.getChildCount(); i++)
            rows.add(((TextView) list.getChildAt(i).findViewById(R.id.operationType)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.operationSum)).getText());
        return rows;
    }

    /** The user touches the month spinner of the period selector and picks the month {@code monthsAgo} before this one. */
    private static void chooseMonth(Activity activity, int monthsAgo) {
        Spinner months = activity.findViewById(R.id.fromDate);
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1), with the down time equal to the event time, is sent
        // before the selection changes, so the spinner receives a touch first as a real pick
        // would.
        months.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        // Positions count back from the end. With the six months the first test asserts, ending
        // last month, monthsAgo 1 gives position 5 (last month) and monthsAgo 2 gives position 4.
        months.setSelection(months.getCount() - monthsAgo);
    }

    /**
     * Reduces a date to one month count, year times 12 plus the zero-based month, so months across
     * a year boundary subtract directly: year 100 January gives 1200 and year 99 December gives
     * 1199. The item must be a java.util.Date, or the cast throws.
     */
    private static int monthOf(Object date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime((Date) date);
        return calendar.get(Calendar.YEAR) * 12 + calendar.get(Calendar.MONTH);
    }

    /**
     * FULL_STANDALONE in a fixed "ru" locale gives the month name as it stands on its own rather
     * than inside a date, so the expected label does not depend on the JVM's default locale. The
     * result is that name, a space and the year.
     */
    private static String monthName(int monthsAgo) {
        YearMonth month = YearMonth.now().minusMonths(monthsAgo);
        return month.getMonth().getDisplayName(TextStyle.FULL_STANDALONE, new Locale("ru")) + " " + month.getYear();
    }

    /**
     * Pages of the com.lowagie PdfReader are numbered from 1. Their texts are joined with no
     * separator, so the checks below match across page breaks with (?s).
     */
    private static String pdfText(File file) throws Exception {
        PdfReader reader = new PdfReader(file.getPath());
        StringBuilder text = new StringBuilder();
        for (int page = 1; page <= reader.getNumberOfPages(); page++)
            text.append(new PdfTextExtractor(reader).getTextFromPage(page));
        reader.close();
        return text.toString();
    }

    @Test
    public void operationsOfTheChosenMonthAreListedAndSwitchingTheAccountReloads() {
        HSCActivity menu = logIn();
        click(menu, R.id.operationsCard);
        OperationsActivity operations = next(menu, OperationsActivity.class);
        // The first load is asynchronous, so the test waits until the list has any row.
        waitUntil(() -> !rows(operations).isEmpty());

        Spinner months = operations.findViewById(R.id.fromDate);
        Calendar now = Calendar.getInstance();
        int thisMonth = now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH);
        // thisMonth uses the same encoding as monthOf. The three checks show the picker offers six
        // months, from six back to last month, with last month preselected and the current month
        // absent.
        assertEquals(6, months.getCount());
        assertEquals(thisMonth - 6, monthOf(months.getItemAtPosition(0)));
        assertEquals(thisMonth - 1, monthOf(months.getSelectedItem()));
        // The operations screen needs one month, so its second picker is GONE here, while the
        // references screen below uses both.
        assertEquals(View.GONE, operations.findViewById(R.id.toDate).getVisibility());
        assertEquals(List.of("Начисление 3213.76 ₽"), rows(operations));

        chooseMonth(operations, 2);
        // Two months back holds two operations in the stub data, an accrual and a payment.
        waitUntil(() -> rows(operations).size() == 2);
        assertEquals(List.of("Начисление 3143.37 ₽", "Оплата 3072.99 ₽"), rows(operations));

        // Changing the account spinner with no touch is enough to reload the list for that
        // account.
        operations.<Spinner>findViewById(R.id.accountNumbersSpinner).setSelection(1);
        waitUntil(() -> rows(operations).equals(List.of("Начисление 1288.77 ₽", "Оплата 1264.91 ₽")));

        operations.<Spinner>findViewById(R.id.accountNumbersSpinner).setSelection(2);
        // The third account has no operations in the chosen month. The screen then shows the
        // message and makes the list INVISIBLE rather than GONE.
        waitUntil(() -> operations.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        assertEquals("За выбранный период операций нет", text(operations, R.id.message));
        assertEquals(View.INVISIBLE, operations.findViewById(R.id.operationsRecyclerView).getVisibility());

        // an account without any operations: the message shows, and choosing another month closes the progress
        stub.getData().account("1020304099").accruals.clear();
        // Clearing both lists happens after the third account was already loaded once.
        stub.getData().account("1020304099").payments.clear();
        // Switching to another account and back forces a fresh load that sees the cleared lists.
        operations.<Spinner>findViewById(R.id.accountNumbersSpinner).setSelection(1);
        waitUntil(() -> rows(operations).size() == 2);
        operations.<Spinner>findViewById(R.id.accountNumbersSpinner).setSelection(2);
        waitUntil(() -> operations.findViewById(R.id.message).getVisibility() == View.VISIBLE);
        // Picking another month while the empty message shows must still dismiss the progress
        // dialog. idleMain drains the main looper before the latest dialog is checked.
        chooseMonth(operations, 1);
        idleMain();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void referencesAfterGrantingStorageAreSavedAsPdfAndOpenedThroughTheFileProvider() throws Exception {
        HSCActivity menu = logIn();
        click(menu, R.id.referencesCard);
        ReferencesActivity references = next(menu, ReferencesActivity.class);
        // Before storage is granted, the screen shows only the request message and the button that
        // asks for the permission.
        assertEquals("Чтобы сохранять документы, разрешите приложению запись в хранилище", text(references, R.id.message));
        assertEquals("Предоставить права", text(references, R.id.continueBtn));

        click(references, R.id.continueBtn);
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(references).getLastRequestedPermission().requestedPermissions[0]);
        // Reading the next started activity consumes the permission dialog's intent, so the viewer
        // intent read further down is the next one in line.
        shadowOf(references).getNextStartedActivity(); // the system's permission dialog; the user allows:
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The test grants the permission in the shadow application, then delivers the result
        // itself, using the request code the activity asked with.
        references.onRequestPermissionsResult(shadowOf(references).getLastRequestedPermission().requestCode,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Spinner kinds = references.findViewById(R.id.reportFormSpinner);
        // Both the report kinds and the months load asynchronously, so the test waits for both.
        waitUntil(() -> kinds.getCount() > 0 && references.<Spinner>findViewById(R.id.fromDate).getCount() > 0);
        assertEquals("Справка", ((TextView) references.<Spinner>findViewById(R.id.documentTypeSpinner).getSelectedView()).getText().toString());
        assertEquals(2, kinds.getCount());
        // getView with a null convertView inflates a fresh item view for each position, so each
        // label is read independently of the spinner's own view.
        assertEquals("Справка о начислениях и оплатах", ((TextView) kinds.getAdapter().getView(0, null, kinds)).getText().toString());
        assertEquals("Справка об отсутствии задолженности", ((TextView) kinds.getAdapter().getView(1, null, kinds)).getText().toString());

        // a reference for two months: the user picks the first and the last
        references.<Spinner>findViewById(R.id.fromDate).setSelection(3);
        // According to the period asserted below, position 3 of the first picker is three months
        // back and position 4 of the second is two months back.
        references.<Spinner>findViewById(R.id.toDate).setSelection(4);
        click(references, R.id.toForm);
        // The expected file sits in a MobilePrivateOffice folder under the app's external files
        // directory, and the alert shows that full path.
        File folder = new File(references.getExternalFilesDir(null), "MobilePrivateOffice");
        File reference = new File(folder, "Справка.pdf");
        waitUntil(() -> alertMessage() != null);
        assertEquals("Файл сохранён: " + reference.getPath(), alertMessage());
        String text = pdfText(reference);
        // The totals regex allows any whitespace between a label and its sum, since text
        // extraction can break lines there.
        assertTrue(text, text.contains("Справка о начислениях и оплатах") && text.contains("Лицевой счёт: 1020304050")
                && text.contains("Период: " + monthName(3) + " – " + monthName(2))
                && text.matches("(?s).*Итого начислено\\s*6216\\.36.*Итого оплачено\\s*6385\\.03.*"));

        // The positive button opens the saved file.
        alert().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The condition is true at once, so this waitUntil returns on its first check. It comes
        // before the started intent is read.
        waitUntil(() -> true);
        Intent viewer = shadowOf(references).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertEquals("application/pdf", viewer.getType());
        // The file is handed over as a content URI under the app's provider authority. Its path
        // starts with /documents followed by the folder and file name, not the file's real path.
        assertEquals("content://com.evrotra.mobileprivateofficevladimir.provider", viewer.getData().getScheme() + "://" + viewer.getData().getAuthority());
        assertEquals("/documents/MobilePrivateOffice/Справка.pdf", viewer.getData().getPath());

        references.<Spinner>findViewById(R.id.documentTypeSpinner).setSelection(1);
        // Position 1 of the document type switches to receipts, and the month two back is picked.
        chooseMonth(references, 2);
        Spinner types = references.findViewById(R.id.reportTypeSpinner), settings = references.findViewById(R.id.receiptSettingSpinner);
        // After the switch, the receipt type and setting pickers each load two options, with the
        // first one selected.
        waitUntil(() -> types.getCount() == 2 && settings.getCount() == 2);
        assertEquals("Единый платёжный документ", ((TextView) types.getSelectedView()).getText().toString());
        assertEquals("Полная форма", ((TextView) settings.getSelectedView()).getText().toString());
        click(references, R.id.toForm);
        File receipt = new File(folder, "Квитанция.pdf");
        waitUntil(() -> ("Файл сохранён: " + receipt.getPath()).equals(alertMessage()));
        text = pdfText(receipt);
        // The receipt's totals equal the two operations listed for the same month in the first
        // test, 3143.37 accrued and 3072.99 paid.
        assertTrue(text, text.contains("Единый платёжный документ (полная форма)") && text.contains("Лицевой счёт: 1020304050")
                && text.matches("(?s).*Итого начислено\\s*3143\\.37.*Итого оплачено\\s*3072\\.99.*"));

        // a month without charges on the closed account: the pickers still fill, the progress closes, forming answers the office's message
        references.<Spinner>findViewById(R.id.accountNumbersSpinner).setSelection(2);
        // For the third account, the month picker has four entries instead of the six above.
        waitUntil(() -> references.<Spinner>findViewById(R.id.fromDate).getCount() == 4);
        chooseMonth(references, 2);
        chooseMonth(references, 1);
        // The progress dialog must be closed even though this account has no charges in the picked
        // month.
        waitUntil(() -> types.getCount() == 2 && settings.getCount() == 2 && !ShadowDialog.getLatestDialog().isShowing());
        // Forming is refused here. The office's message comes back as a toast instead of a saved
        // file.
        click(references, R.id.toForm);
        // the "message" header is UTF-8; the JVM's HttpURLConnection reads header bytes as ISO-8859-1
        waitUntil(() -> toast() != null && new String(toast().getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                .equals("Нет данных по лицевому счёту 1020304099 за " + monthName(3)));

        // a month for which the office has no receipt types: the progress closes and the pickers stay empty
        stub.getData().reportTypes.clear();
        // With the report types cleared, a new month choice leaves the type picker with no adapter
        // at all, and the progress dialog must still close.
        chooseMonth(references, 2);
        waitUntil(() -> types.getAdapter() == null && !ShadowDialog.getLatestDialog().isShowing());
    }
}
