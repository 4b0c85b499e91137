/*
 * Checks the help screen's three tabs (questions, contacts, feedback) and the appeal screen,
 * reached from the main menu after logIn. It looks at lists loaded into views, validation toasts,
 * and the records that stub.getData().messages collects when something is sent. The Config
 * qualifiers fix a Russian locale and a 360 by 1600 dp screen, tall enough for the three-item
 * lists to be counted as child views. The helpers turn list items, spinner drop-downs and link
 * fields into strings, and pullDown plays a swipe gesture.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.os.Looper;
import android.os.SystemClock;
import android.text.style.URLSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evrotra.mobileprivateofficevladimir.activities.AppealActivity;
import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.HelpActivity;
import com.evrotra.mobileprivateofficevladimir.activities.WebViewActivity;
import com.evrotra.mobileprivateofficevladimir.fragments.FAQFragment;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import officestub.OfficeData;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 11: help (questions, contacts, feedback) and appeals, from the main menu. */
@Config(qualifiers = "ru-w360dp-h1600dp")
public class HelpAppealJobTest extends AppTestBase {

    @Test
    public void helpQuestionsFeedbackAndContacts() {
        HSCActivity menu = logIn();
        click(menu, R.id.helpCard);
        HelpActivity help = next(menu, HelpActivity.class);
        ListView faq = help.findViewById(R.id.faqListView);
        // The questions load asynchronously. The test waits until all three are laid out as
        // children.
        waitUntil(() -> faq.getChildCount() == 3);
        assertEquals(List.of("Как передать показания приборов учёта?", "Когда оплата поступит на лицевой счёт?", "Как добавить лицевой счёт?"),
                texts(faq, R.id.questionText));
        // The answer view of the second item is fetched once and reused, so both clicks below
        // toggle the same view: hidden, shown, hidden again.
        View answer = faq.getChildAt(1).findViewById(R.id.answerText);
        assertEquals("Платёж зачисляется на лицевой счёт в течение трёх рабочих дней.", ((TextView) answer).getText().toString());
        assertEquals(View.GONE, answer.getVisibility());
        // The child view, its position and its adapter id are passed as a real tap would pass
        // them.
        faq.performItemClick(faq.getChildAt(1), 1, faq.getItemIdAtPosition(1));
        assertEquals(View.VISIBLE, answer.getVisibility());
        faq.performItemClick(faq.getChildAt(1), 1, faq.getItemIdAtPosition(1));
        assertEquals(View.GONE, answer.getVisibility());

        // The old adapter is kept so the wait below can prove that the refresh installed a new
        // one.
        Adapter before = faq.getAdapter();
        SwipeRefreshLayout swipe = help.findViewById(R.id.swipeContainer);
        pullDown(swipe);
        // The pull alone must put the layout into the refreshing state.
        assertTrue(swipe.isRefreshing());
        // the spinner's view animation, whose end calls the refresh listener, is not run by Robolectric: call the listener
        for (Fragment fragment : help.getSupportFragmentManager().getFragments())
            if (fragment instanceof FAQFragment) ((FAQFragment) fragment).onRefresh();
        // A refresh counts as done only when there is a new adapter, all three rows are back and
        // the refreshing indicator is off.
        waitUntil(() -> faq.getAdapter() != null && faq.getAdapter() != before && faq.getChildCount() == 3 && !swipe.isRefreshing());

        ((TabLayout) help.findViewById(R.id.tabLayout)).getTabAt(2).select();
        // Tab 2 is feedback. Its type spinner fills asynchronously.
        Spinner types = help.findViewById(R.id.feedBackTypeSpinner);
        waitUntil(() -> types.getAdapter() != null);
        assertEquals(List.of("Вопрос по начислениям", "Вопрос по оплате", "Показания приборов учёта", "Управляющая компания"), dropDown(types));
        TextView email = help.findViewById(R.id.email), text = help.findViewById(R.id.feedbackTextEditText);
        // The email field is prefilled from the logged-in user's record in the stub data.
        assertEquals("ivanov@example.com", email.getText().toString());

        // The email is checked before the text: an empty email gives its own toast even when text
        // is present, and only then are empty fields reported. Neither case adds a message.
        email.setText("");
        text.setText("Прошу пересчитать начисления за воду");
        click(help, R.id.sendFeedbackButton);
        assertEquals("Введите адрес электронной почты", toast());
        email.setText("ivanov@example.com");
        text.setText("");
        click(help, R.id.sendFeedbackButton);
        assertEquals("Заполните все поля", toast());
        assertTrue(stub.getData().messages.isEmpty());

        // Position 1 makes "Вопрос по оплате" the type that the stored message carries.
        types.setSelection(1);
        text.setText("Прошу пересчитать начисления за воду");
        click(help, R.id.sendFeedbackButton);
        waitUntil(() -> alertMessage() != null);
        assertEquals("Сообщение отправлено. Ответ придёт на ivanov@example.com", alertMessage());
        // The record holds the request name, the account, the email, the chosen type and the text,
        // and it is the only message stored.
        assertEquals(List.of(new OfficeData.Message("SendMessageToSupport", "1020304050", "ivanov@example.com", "Вопрос по оплате",
                "Прошу пересчитать начисления за воду")), stub.getData().messages);

        ((TabLayout) help.findViewById(R.id.tabLayout)).getTabAt(1).select();
        // Tab 1 holds the contacts, which load into a list of three.
        ViewGroup list = help.findViewById(R.id.contactsRecyclerView);
        waitUntil(() -> list.getChildCount() == 3);
        assertEquals(List.of("Управляющая компания «Жилищный трест»", "Аварийно-диспетчерская служба", "Расчётный центр"), texts(list, R.id.contactName));
        View dispatch = list.getChildAt(1);
        // The link helper pairs the shown text with its URL. The phone's tel: URL keeps only the
        // plus sign and the digits of the shown number.
        assertEquals("+7 (4922) 00-20-20 → tel:+74922002020", link(dispatch, R.id.contactPhone));
        assertEquals("dispatch@lk.portal.example → mailto:dispatch@lk.portal.example", link(dispatch, R.id.contactEmail));
        assertEquals("https://lk.portal.example/dispatch → https://lk.portal.example/dispatch", link(dispatch, R.id.contactUrl));

        // The description opens a web page screen that loads the additionalInfoLink string
        // resource.
        click(help, R.id.RCDescription);
        WebViewActivity page = next(help, WebViewActivity.class);
        assertEquals("Дополнительная информация", text(page, R.id.toolbarTitle));
        assertEquals(page.getString(R.string.additionalInfoLink), shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void feedbackOfAUserWithoutAnEmailGoesToTheEnteredOne() {
        // The user's email is removed before logIn, so the app loads a user with none.
        stub.getData().users.get(LOGIN).email = null;
        HSCActivity menu = logIn();
        click(menu, R.id.helpCard);
        HelpActivity help = next(menu, HelpActivity.class);
        ((TabLayout) help.findViewById(R.id.tabLayout)).getTabAt(2).select();
        waitUntil(() -> help.<Spinner>findViewById(R.id.feedBackTypeSpinner).getAdapter() != null);
        TextView email = help.findViewById(R.id.email);
        // With no email on record, the field starts empty and the address typed in is the one used
        // for both the alert and the stored message.
        assertEquals("", email.getText().toString());
        email.setText("anna@example.com");
        ((TextView) help.findViewById(R.id.feedbackTextEditText)).setText("Прошу проверить показания");
        click(help, R.id.sendFeedbackButton);
        waitUntil(() -> alertMessage() != null);
        assertEquals("Сообщение отправлено. Ответ придёт на anna@example.com", alertMessage());
        assertEquals("anna@example.com", stub.getData().messages.get(0).email());
    }

    @Test
    public void appealIsCheckedAndReachesTheStore() {
        HSCActivity menu = logIn();
        click(menu, R.id.appealCard);
        AppealActivity appeal = next(menu, AppealActivity.class);
        Spinner types = appeal.findViewById(R.id.appeals);
        // The appeal types load asynchronously, so the test waits for the adapter.
        waitUntil(() -> types.getAdapter() != null);
        assertEquals(List.of("Жалоба", "Предложение", "Благодарность", "Заявка на ремонт"), dropDown(types));

        // An empty appeal text gives a toast and stores nothing.
        click(appeal, R.id.sendAppealButton);
        assertEquals("Введите текст обращения", toast());
        assertTrue(stub.getData().messages.isEmpty());

        // Position 3 selects "Заявка на ремонт", which appears both in the alert and in the stored
        // record with the request name CreateAppeal.
        types.setSelection(3);
        ((TextView) appeal.findViewById(R.id.appealText)).setText("Течёт кран в ванной");
        click(appeal, R.id.sendAppealButton);
        waitUntil(() -> alertMessage() != null);
        assertEquals("Обращение №1 («Заявка на ремонт») принято. Ответ будет направлен на ivanov@example.com", alertMessage());
        assertEquals(List.of(new OfficeData.Message("CreateAppeal", "1020304050", "ivanov@example.com", "Заявка на ремонт", "Течёт кран в ванной")),
                stub.getData().messages);
    }

    /** The texts of the view with this id in each item of the list, in order. */
    private static List<String> texts(ViewGroup list, int id) {
        // Each item is expected to contain a TextView with the given id; only the laid-out
        // children are read.
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        return texts;
    }

    /** The items the spinner drops down when the user opens it. */
    private static List<String> dropDown(Spinner spinner) {
        List<String> items = new ArrayList<>();
        for (int i = 0; i < spinner.getAdapter().getCount(); i++)
            items.add(((TextView) spinner.getAdapter().getDropDownView(i, null, spinner)).getText().toString());
        return items;
    }

    /** The field's text and where its link leads. */
    private static String link(View item, int id) {
        TextView field = item.findViewById(id);
        URLSpan[] links = field.getUrls();
        // A field with exactly one URLSpan shows that URL after the arrow; any other count shows
        // the number, for example "0 links", so a missing or extra link fails the comparison.
        return field.getText() + " → " + (links.length == 1 ? links[0].getURL() : links.length + " links");
    }

    /** A finger pulls the list down from its top and lets go. */
    private static void pullDown(View swipe) {
        long time = SystemClock.uptimeMillis();
        // The finger lands at y 50, moves down in 30-pixel steps from 60 to 650 with event times
        // offset by the same number of milliseconds, and lifts at 650 after 700 ms.
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 60; y <= 650; y += 30)
            swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + y, MotionEvent.ACTION_MOVE, 100, y, 0));
        swipe.dispatchTouchEvent(MotionEvent.obtain(time, time + 700, MotionEvent.ACTION_UP, 100, 650, 0));
        // Idling the main looper lets the layout handle what the gesture queued before the caller
        // checks isRefreshing.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
