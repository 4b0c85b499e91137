/*
 * Tests the payment screen in several parts. These are the services list and its total, the filter
 * checkboxes, the total's edit dialog, the agents' commission and rules, and the two ways of
 * paying: an in-app web page or an external browser intent. openPayment waits for the adapter and
 * a non-empty total. Each test then changes the period, account, sums or agent and waits for the
 * recomputed total. acceptRules runs before any press of the pay button. The @Before and @After
 * pair switch Robolectric's spinner selection to the layout-time behaviour for each test and back.
 * Paying is also checked against the stub's data: the account's stored payment count ends as it
 * began.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.test.platform.app.InstrumentationRegistry;

import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.PaymentActivity;
import com.evrotra.mobileprivateofficevladimir.activities.WebViewActivity;
import com.evrotra.mobileprivateofficevladimir.models.PaymentSetting;
import com.evrotra.mobileprivateofficevladimir.views.EditableField;
import com.evrotra.mobileprivateofficevladimir.views.PaymentFilterView;
import com.evrotra.mobileprivateofficevladimir.views.PaymentTotalView;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 8: payment of housing and utility services and the in-app browser, from the main menu's payment card. */
public class PaymentJobTest extends AppTestBase {
    // On a device a spinner reports a selection on its next layout pass, not inside setSelection() as Robolectric's
    // stand-in spinner does by default (PaymentFilterView selects the agent before the total view has its setting).
    @Before
    public void realSpinnerSelection() {
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void fakeSpinnerSelection() {
        // Clearing the property keeps the default spinner behaviour for tests run after this
        // class.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static String total(PaymentActivity payment) {
        // The total is read from the total view's header, not from the editable totalSum field.
        return text(payment.findViewById(R.id.paymentTotalView), R.id.totalSumHeader);
    }

    private static PaymentActivity openPayment() {
        HSCActivity menu = logIn();
        click(menu, R.id.paymentCard);
        PaymentActivity payment = next(menu, PaymentActivity.class);
        // Both conditions are needed: the list's adapter is set, and the header has been filled
        // with a total.
        waitUntil(() -> payment.<RecyclerView>findViewById(R.id.paymentRecyclerView).getAdapter() != null && !total(payment).isEmpty());
        return payment;
    }

    /** Types a new total into the total's edit dialog. */
    private static void enterTotal(PaymentActivity payment, String sum) {
        payment.findViewById(R.id.paymentTotalView).findViewById(R.id.editButton).performClick();
        // alert() must return the edit dialog the button just opened, since the text is typed into
        // its editText.
        AlertDialog edit = alert();
        ((TextView) edit.findViewById(R.id.editText)).setText(sum);
        edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    /** Opens the total's sheet and accepts the payment rules, as the user must before paying. */
    private static void acceptRules(PaymentTotalView totalView) {
        totalView.findViewById(R.id.closeOpenButton).performClick();
        // The rules text is clicked only once the sheet has expanded.
        waitUntil(totalView::isExpanded);
        totalView.findViewById(R.id.paymentRulesAcceptText).performClick();
    }

    @Test
    public void servicesAreListedWithTheirTotalAndRecomputedForPeriodAccountAndSums() {
        PaymentActivity payment = openPayment();
        List<View> services = items(payment, R.id.paymentRecyclerView);
        // The total 6357.13 is the sum of the paid column: 3574.44 + 826.00 + 1919.49 + 0.00 +
        // 37.20.
        assertEquals(5, services.size());
        assertEquals("Содержание жилого помещения", text(services.get(0), R.id.serviceName));
        assertEquals("3574.44 ₽", text(services.get(0), R.id.debtAndAccrued));
        assertEquals("3574.44 ₽", text(services.get(0), R.id.paid));
        assertEquals("826.00 ₽", text(services.get(1), R.id.paid));
        assertEquals("1919.49 ₽", text(services.get(2), R.id.paid));
        assertEquals("0.00 ₽", text(services.get(3), R.id.paid));
        assertEquals("37.20 ₽", text(services.get(4), R.id.paid));
        assertEquals("6357.13 ₽", total(payment));

        // the previous month: the user touches the period and picks it
        AppCompatSpinner period = payment.findViewById(R.id.fromDate);
        // A lone ACTION_DOWN at 5,5 inside the spinner stands for the user's touch. No up event
        // follows, so no click is performed.
        period.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 5, 5, 0));
        period.setSelection(period.getSelectedItemPosition() - 1);
        waitUntil(() -> total(payment).equals("3143.37 ₽"));
        assertEquals("1770.82 ₽", text(items(payment, R.id.paymentRecyclerView).get(0), R.id.paid));

        payment.<AppCompatSpinner>findViewById(R.id.accountNumbersSpinner).setSelection(1);
        // The second account has two services. The second one's amount is read from the screen,
        // and the total must equal 828.37 plus it, formatted with "%.2f".
        waitUntil(() -> items(payment, R.id.paymentRecyclerView).size() == 2);
        services = items(payment, R.id.paymentRecyclerView);
        assertEquals("828.37 ₽", text(services.get(0), R.id.paid));
        String power = text(services.get(1), R.id.paid).replace(" ₽", "");
        assertEquals(String.format("%.2f ₽", 828.37 + Double.parseDouble(power)), total(payment));

        // a sum of its own for the first service
        click(payment, R.id.enterPaymentByService);
        TextView sum = items(payment, R.id.paymentRecyclerView).get(0).findViewById(R.id.editPaid);
        assertEquals("828.37", sum.getText().toString());
        // Focus is taken and then dropped around setText. The total is awaited as 100 plus the
        // second service's amount.
        sum.requestFocus();
        sum.setText("100");
        sum.clearFocus();
        waitUntil(() -> total(payment).equals(String.format("%.2f ₽", 100 + Double.parseDouble(power))));
    }

    @Test
    public void filterCheckboxesReloadTheServicesAndACapitalRepairRequestPaysByService() {
        PaymentActivity payment = openPayment();
        click(payment, R.id.hideClosedService);
        // Hiding closed services leaves four rows, and dropping penalties leaves three. The total
        // 6319.93 is 6357.13 less 37.20, which the removed rows held between them.
        waitUntil(() -> items(payment, R.id.paymentRecyclerView).size() == 4);
        click(payment, R.id.withoutPenalties);
        waitUntil(() -> items(payment, R.id.paymentRecyclerView).size() == 3);
        assertEquals("6319.93 ₽", total(payment));
        PaymentFilterView filter = payment.findViewById(R.id.paymentFilterView);
        click(payment, R.id.withInsurance);
        // The checkbox state is awaited in the filter's PaymentSetting, not only on the box.
        waitUntil(() -> filter.getPaymentSetting().isInsurance());

        PaymentSetting setting = filter.getPaymentSetting();
        // Giving the setting an FKR request id and handing it back must switch on per-service
        // entry, both the checkbox and the setting's flag.
        setting.setFKRRequestId("7");
        filter.setPaymentSetting(setting);
        assertTrue(((CheckBox) payment.findViewById(R.id.enterPaymentByService)).isChecked() && setting.isPaymentByService());
    }

    @Test
    public void theTotalOfASingleServiceStaysUnchangeable() {
        PaymentActivity payment = openPayment();
        EditableField totalSum = payment.findViewById(R.id.totalSum);
        View edit = totalSum.findViewById(R.id.editButton);
        // Account position 2 has a single service.
        payment.<AppCompatSpinner>findViewById(R.id.accountNumbersSpinner).setSelection(2);
        waitUntil(() -> items(payment, R.id.paymentRecyclerView).size() == 1);
        totalSum.createAccessibilityNodeInfo(); // the framework asks whether the field is enabled
        // The edit button becomes INVISIBLE, keeping its space, not GONE. setEnabled(true) makes
        // it VISIBLE again, so the button follows the field's enabled state.
        assertEquals(View.INVISIBLE, edit.getVisibility());
        totalSum.setEnabled(true);
        assertEquals(View.VISIBLE, edit.getVisibility());
    }

    @Test
    public void rulesAndEachAgentsCommissionComeFromTheStandIn() {
        PaymentActivity payment = openPayment();
        PaymentTotalView totalView = payment.findViewById(R.id.paymentTotalView);
        // The first agent takes 1%: 6357.13 × 0.01 = 63.57. Agent 1 takes 0.8%: 50.857, shown
        // rounded to 50.86.
        waitUntil(() -> text(totalView, R.id.commission).equals("63.57 ₽"));
        payment.<AppCompatSpinner>findViewById(R.id.paymentAgents).setSelection(1);
        waitUntil(() -> text(totalView, R.id.commission).equals("50.86 ₽"));

        totalView.findViewById(R.id.rules).performClick();
        waitUntil(() -> alertMessage() != null);
        // The rules alert lists each agent with its limits and commission, starting with the first
        // agent.
        assertTrue(alertMessage(), alertMessage().startsWith("Оплата принимается через платёжных агентов:\n• Сбербанк: от 10,00 до 15000,00 ₽, комиссия 1,0%"));
        assertTrue(alertMessage(), alertMessage().contains("• Банк ВТБ: от 100,00 до 50000,00 ₽, комиссия 0,8% (не менее 5,00 ₽ и не более 500,00 ₽)"));
    }

    @Test
    public void aTotalOutsideTheAgentsLimitsIsRefusedAndAValidOneOpensThePaymentPage() {
        PaymentActivity payment = openPayment();
        PaymentTotalView totalView = payment.findViewById(R.id.paymentTotalView);
        // The stored payment count is taken before paying, so the end can show that neither the
        // refused nor the completed flow added a payment.
        int payments = stub.getData().account("1020304050").payments.size();
        acceptRules(totalView);

        // 5 is below the first agent's 10.00 minimum, so paying is refused with the limits in the
        // message.
        enterTotal(payment, "5");
        waitUntil(() -> total(payment).equals("5.00 ₽"));
        totalView.findViewById(R.id.toPay).performClick();
        assertEquals("Сумма платежа должна быть от 10.00 до 15000.00 ₽", alertMessage());
        alert().dismiss();

        // 500 is within the limits, and 1% of it gives the 5.00 commission the page shows.
        enterTotal(payment, "500");
        waitUntil(() -> total(payment).equals("500.00 ₽"));
        totalView.findViewById(R.id.toPay).performClick();
        WebViewActivity page = next(payment, WebViewActivity.class);
        assertEquals("Оплата", ((TextView) page.getSupportActionBar().getCustomView().findViewById(R.id.toolbarTitle)).getText().toString());
        WebView web = page.findViewById(R.id.webView);
        // The page is loaded from a string, read back through the WebView's shadow.
        String html = shadowOf(web).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("Лицевой счёт 1020304050") && html.contains("Сумма: 500.00 ₽") && html.contains("Комиссия: 5.00 ₽"));

        // the page's "back to the app" link
        String back = html.replaceAll("(?s).*<a href=\"([^\"]+)\".*", "$1");
        // Running the success callbacks first gives the WebView's client its page-finished calls
        // before the link is followed.
        shadowOf(web).performSuccessfulPageLoadClientCallbacks();
        web.loadUrl(back);
        waitUntil(page::isFinishing);
        // Robolectric does not deliver the result to the payment screen, so it is handed over by
        // hand. The screen then reloads to the full total.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        shadowOf(payment).receiveResult(page.getIntent(), Activity.RESULT_OK, null);
        waitUntil(() -> total(payment).equals("6357.13 ₽"));
        assertEquals(payments, stub.getData().account("1020304050").payments.size());
    }

    @Test
    public void theRedirectingAgentsOpenTheStandInsPageInACustomTabOrByFastPayment() throws Exception {
        // a browser that offers Custom Tabs, as on most phones
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName browser = new ComponentName("com.android.chrome", "Main"), tabs = new ComponentName("com.android.chrome", "Tabs");
        IntentFilter web = new IntentFilter(Intent.ACTION_VIEW);
        web.addDataScheme("http");
        packages.addActivityIfNotPresent(browser);
        packages.addIntentFilterForActivity(browser, web);
        packages.addServiceIfNotPresent(tabs);
        packages.addIntentFilterForService(tabs, new IntentFilter("android.support.customtabs.action.CustomTabsService"));

        PaymentActivity payment = openPayment();
        PaymentTotalView totalView = payment.findViewById(R.id.paymentTotalView);
        int payments = stub.getData().account("1020304050").payments.size();
        acceptRules(totalView);
        // Each row holds the agent's name on the page, the expected commission, and the expected
        // package of the VIEW intent. For fast payment that package is null, so any handler may
        // open it.
        String[][] agents = {{"Банк ВТБ", "50.86", "com.android.chrome"}, {"Система быстрых платежей", "25.43", null}};
        for (int agent = 0; agent < agents.length; agent++) {
            payment.<AppCompatSpinner>findViewById(R.id.paymentAgents).setSelection(agent + 1);
            String commission = agents[agent][1] + " ₽";
            waitUntil(() -> text(totalView, R.id.commission).equals(commission));
            totalView.findViewById(R.id.toPay).performClick();
            Intent[] started = new Intent[1];
            // The one-slot array lets the lambda keep the intent it finds. getNextStartedActivity
            // also takes that intent off the queue, so each loop sees its own.
            waitUntil(() -> (started[0] = shadowOf(payment).getNextStartedActivity()) != null);
            assertEquals(Intent.ACTION_VIEW, started[0].getAction());
            assertEquals(agents[agent][2], started[0].getPackage());
            // The intent's URL points to a local HTTP server on port 8095, which the test then
            // fetches the page from.
            assertTrue(started[0].getDataString(), started[0].getDataString().startsWith("http://localhost:8095/Pay/"));
            String html;
            try (InputStream page = new URL(started[0].getDataString()).openStream()) {
                // The page is read whole and decoded as UTF-8 before its text is checked.
                html = new String(page.readAllBytes(), StandardCharsets.UTF_8);
            }
            assertTrue(html, html.contains(agents[agent][0]) && html.contains("Лицевой счёт 1020304050") && html.contains("Сумма: 6357.13 ₽")
                    && html.contains("Комиссия: " + commission));
            // the user comes back from the bank's page: the payment is loaded anew, nothing paid
            InstrumentationRegistry.getInstrumentation().callActivityOnPause(payment);
            InstrumentationRegistry.getInstrumentation().callActivityOnResume(payment);
            // After resume the screen is loaded anew: the first agent's 63.57 commission and the
            // full total come back.
            waitUntil(() -> text(totalView, R.id.commission).equals("63.57 ₽") && total(payment).equals("6357.13 ₽"));
        }
        // Neither redirect added a stored payment.
        assertEquals(payments, stub.getData().account("1020304050").payments.size());
    }
}
