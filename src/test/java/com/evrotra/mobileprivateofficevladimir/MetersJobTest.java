/*
 * Drives the meters screen end to end: each test logs in, opens the meters list from the main
 * menu, and checks three things: what the list and alerts show, and what the stub's stored account
 * data holds. openMeters is the shared entry. It waits for the list's adapter before returning, so
 * tests can read items at once. The first test switches accounts through the spinner, including
 * one with no meters. The second sends readings and follows the first row into its card. The third
 * moves the allowed reading days so that today falls outside them.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSpinner;

import com.evrotra.mobileprivateofficevladimir.activities.CounterActivity;
import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.InputCounterIndicationsActivity;
import com.evrotra.mobileprivateofficevladimir.views.EmptyView;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;

import org.junit.Test;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.List;

import officestub.OfficeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Issue 7: meter readings and a meter's card, from the main menu's meters card. */
public class MetersJobTest extends AppTestBase {
    /**
     * The date every expected last reading carries: the 20th of the previous month in dd.MM.yyyy,
     * computed when the class loads. For example, a run in any month's 5th or 25th alike gives the
     * 20th of the month before.
     */
    private static final String LAST_DATE = YearMonth.now().minusMonths(1).atDay(20).format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));

    /**
     * The cast throws ClassCastException if the id found in the item is not a TextView.
     */
    private static String text(View item, int id) {
        return ((TextView) item.findViewById(id)).getText().toString();
    }

    /**
     * Waiting for the adapter matters: items() read straight after opening could find an empty
     * list before the data arrives.
     */
    private static InputCounterIndicationsActivity openMeters() {
        HSCActivity menu = logIn();
        click(menu, R.id.countersCard);
        InputCounterIndicationsActivity meters = next(menu, InputCounterIndicationsActivity.class);
        waitUntil(() -> meters.<RecyclerView>findViewById(R.id.inputCounterIndicationRecyclerView).getAdapter() != null);
        return meters;
    }

    @Test
    public void metersOfTheChosenAccountAreListedAndSwitchingListsThatAccounts() {
        InputCounterIndicationsActivity meters = openMeters();
        List<View> items = items(meters, R.id.inputCounterIndicationRecyclerView);
        // Two meters for the account selected on entry; the second row is checked only by its last
        // reading.
        assertEquals(2, items.size());
        assertEquals("Счётчик ХВС (Холодное водоснабжение)", text(items.get(0), R.id.counterName));
        assertEquals("№ ХВ-123456", text(items.get(0), R.id.counterNumber));
        assertEquals("Последние показания: 122.50 от " + LAST_DATE, text(items.get(0), R.id.lastIndication));
        assertEquals("Последние показания: 2750.00 от " + LAST_DATE, text(items.get(1), R.id.lastIndication));

        // Spinner position 1 is an account with one meter. Waiting on the row count keeps the test
        // from reading the old list mid-reload.
        meters.<AppCompatSpinner>findViewById(R.id.accountNumbersSpinner).setSelection(1);
        waitUntil(() -> items(meters, R.id.inputCounterIndicationRecyclerView).size() == 1);
        View other = items(meters, R.id.inputCounterIndicationRecyclerView).get(0);
        assertEquals("№ Э-334455", text(other, R.id.counterNumber));
        assertEquals("Последние показания: 5600.00 от " + LAST_DATE, text(other, R.id.lastIndication));

        // the closed account has no meters: the message stands below the account picker, which still switches back
        meters.<AppCompatSpinner>findViewById(R.id.accountNumbersSpinner).setSelection(2);
        // With no meters, the page root's last child becomes an EmptyView, whose first child holds
        // the message text as its second child.
        ViewGroup root = meters.findViewById(R.id.pageRoot);
        waitUntil(() -> root.getChildAt(root.getChildCount() - 1) instanceof EmptyView);
        ViewGroup message = (ViewGroup) ((ViewGroup) root.getChildAt(root.getChildCount() - 1)).getChildAt(0);
        assertEquals("Приборы учёта не найдены", ((TextView) message.getChildAt(1)).getText().toString());
        // The picker must stay shown, or the user could not leave the empty account.
        assertTrue(meters.findViewById(R.id.accountNumbersSpinner).isShown());
        meters.<AppCompatSpinner>findViewById(R.id.accountNumbersSpinner).setSelection(0);
        waitUntil(() -> items(meters, R.id.inputCounterIndicationRecyclerView).size() == 2);
        // Back on the first account, the EmptyView must be gone from the end of the page root.
        assertFalse(root.getChildAt(root.getChildCount() - 1) instanceof EmptyView);
    }

    @Test
    public void sentReadingsAreAnsweredPerMeterAndTheCardShowsTheNewOne() {
        InputCounterIndicationsActivity meters = openMeters();
        List<View> items = items(meters, R.id.inputCounterIndicationRecyclerView);
        ((TextView) items.get(0).findViewById(R.id.newIndication)).setText("130,5");
        ((TextView) items.get(1).findViewById(R.id.newIndication)).setText("2700");
        // Two readings go in one send: "130,5", with a comma decimal, for the first meter, and
        // "2700", below the previous 2750, for the second.
        click(meters, R.id.sendIndications);
        waitUntil(() -> alertMessage() != null);
        String message = alertMessage();
        // One alert carries an answer per meter: accepted for the first, refused as lower than the
        // previous for the second. Values come back with two decimals and a comma.
        assertTrue(message, message.contains("Счётчик ХВС №ХВ-123456: показание 130,50 принято"));
        assertTrue(message, message.contains("Счётчик электроэнергии №Э-778899: показание 2700,00 меньше предыдущего (2750,00) и не принято"));
        String today = LocalDate.now().format(DateTimeFormatter.ofPattern("dd.MM.yyyy"));
        // Only the accepted meter's row updates, to today's date and a dot decimal; the refused
        // row keeps its old reading and date.
        waitUntil(() -> text(items(meters, R.id.inputCounterIndicationRecyclerView).get(0), R.id.lastIndication).equals("Последние показания: 130.50 от " + today));
        assertEquals("Последние показания: 2750.00 от " + LAST_DATE, text(items(meters, R.id.inputCounterIndicationRecyclerView).get(1), R.id.lastIndication));
        // The stub's data agrees: the first meter gains a seventh reading (index 6) of 130.5, and
        // the second keeps its six.
        OfficeData.Account account = stub.getData().account("1020304050");
        assertEquals(130.5, account.meters.get(0).readings.get(6).value(), 0.001);
        assertEquals(6, account.meters.get(1).readings.size());

        items(meters, R.id.inputCounterIndicationRecyclerView).get(0).performClick();
        CounterActivity card = next(meters, CounterActivity.class);
        // Both the card's name and its history adapter are awaited, since they may fill at
        // different times.
        waitUntil(() -> !text(card, R.id.counterName).isEmpty() && card.<RecyclerView>findViewById(R.id.counterIndicationsRecyclerView).getAdapter() != null);
        assertEquals("Счётчик ХВС", text(card, R.id.counterName));
        assertEquals("ХВ-123456", text(card, R.id.counterNumber));
        assertEquals("Холодное водоснабжение", text(card, R.id.service));
        assertEquals("15 Mar 2019", text(card, R.id.installationDate));
        assertEquals("15 Mar 2023", text(card, R.id.verificationDate));
        assertEquals("15 Mar 2029", text(card, R.id.liquidationDate));
        List<View> history = items(card, R.id.counterIndicationsRecyclerView);
        // The history holds all seven readings, newest first. Consumption 8.00 is the new 130.50
        // minus the previous 122.50.
        assertEquals(7, history.size());
        assertEquals(today, text(history.get(0), R.id.indicationDate));
        assertEquals("130.50", text(history.get(0), R.id.indicationValue));
        assertEquals("Расход: 8.00", text(history.get(0), R.id.indicationConsumption));
    }

    @Test
    public void outsideTheReadingDaysInputIsNotAvailableAndSendingIsRefused() {
        // The reading window is set to end yesterday, days 1 to day−1; on the 15th, for instance,
        // that is 1 to 14. On the 1st there is no yesterday, so the window becomes 2 to 31, which
        // also excludes today.
        int day = LocalDate.now().getDayOfMonth();
        stub.getData().settings.put("FromDayCounterIndication", day > 1 ? "1" : "2");
        stub.getData().settings.put("ToDayCounterIndication", day > 1 ? String.valueOf(day - 1) : "31");
        String notAvailable = day > 1 ? "Передать показания можно с 1 по " + (day - 1) + " число месяца" : "Передать показания можно с 2 по 31 число месяца";
        InputCounterIndicationsActivity meters = openMeters();
        // The refusal shows as soon as the screen opens, before any send.
        assertEquals(notAvailable, alertMessage());
        alert().dismiss();
        View item = items(meters, R.id.inputCounterIndicationRecyclerView).get(0);
        // Outside the window the reading field is disabled.
        assertFalse(item.findViewById(R.id.newIndication).isEnabled());

        // Sending anyway brings the same refusal, and the first meter still has six stored
        // readings.
        click(meters, R.id.sendIndications);
        assertEquals(notAvailable, alertMessage());
        assertEquals(6, stub.getData().account("1020304050").meters.get(0).readings.size());
    }
}
