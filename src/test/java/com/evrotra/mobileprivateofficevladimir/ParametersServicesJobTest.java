/*
 * Checks two screens reached from the main menu after login: the apartment parameters screen, with
 * its residents and absences tab, and the services list. Both follow the account spinner. The
 * @Config qualifiers give a Russian locale, so dates, decimals and age words come out in Russian.
 * They also give a tall screen, which the tests rely on when they count every row as a
 * RecyclerView child. The helpers values and shown turn views into "|"-joined strings, so one
 * assertion compares a whole row or list. age recomputes ages from today, so the expectations stay
 * true as time passes.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.evrotra.mobileprivateofficevladimir.activities.HSCActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ParametersActivity;
import com.evrotra.mobileprivateofficevladimir.activities.ServicesActivity;
import com.evrotra.mobileprivateofficevladimir.views.RecyclerView;
import com.evrotra.mobileprivateofficevladimir.views.ViewPager;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.time.Period;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 10: apartment parameters, residents and services, from the main menu, on a (tall) Russian device. */
@Config(qualifiers = "ru-w360dp-h1600dp")
public class ParametersServicesJobTest extends AppTestBase {

    @Test
    public void parametersAndResidentsOfTheChosenAccount() {
        HSCActivity menu = logIn();
        click(menu, R.id.parametersCard);
        ParametersActivity screen = next(menu, ParametersActivity.class);
        // The company name signals that the first account's parameters have arrived; the other
        // fields are read after it.
        waitUntil(() -> text(screen, R.id.managementCompany).equals("ООО «Управляющая компания Владимир»"));
        assertEquals("Отдельная квартира", text(screen, R.id.apartmentType));
        assertEquals("3", text(screen, R.id.roomCount));
        assertEquals("3 чел.", text(screen, R.id.residentsCount));
        assertEquals("1 чел.", text(screen, R.id.missingCount));
        // Areas show a comma decimal and the m² unit under the Russian locale.
        assertEquals("42,50 м²", text(screen, R.id.livingSquare));
        assertEquals("64,30 м²", text(screen, R.id.totalSquare));

        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(1).select();
        View residents = screen.findViewById(R.id.residentsRecyclerView);
        waitUntil(() -> shown(residents).contains("Иванов Пётр Иванович"));
        String list = shown(residents);
        // A resident reads name|birth date|age|relation|registration, with the age from age() so
        // it matches today.
        assertTrue(list, list.contains("Иванов Иван Иванович|12 мая 1980|" + age(1980, 5, 12) + "|Собственник|Постоянная регистрация"));
        assertTrue(list, list.contains("Иванова Мария Петровна|") && list.contains(age(1983, 9, 3) + "|Жена|"));
        assertTrue(list, list.contains(age(2010, 2, 20) + "|Сын|"));
        View vacations = screen.findViewById(R.id.vacationsListView);
        waitUntil(() -> shown(vacations).contains("Иванов Пётр Иванович|Обучение|"));
        // endsWith checks that the absence's reason is the last visible text of the absences list.
        assertTrue(shown(vacations).endsWith("Учёба в другом городе|"));

        ((Spinner) screen.findViewById(R.id.accountNumbersSpinner)).setSelection(1);
        waitUntil(() -> shown(residents).contains("Иванова Анна Сергеевна|30 нояб. 1955|" + age(1955, 11, 30) + "|Мать|"));
        assertFalse(shown(residents).contains("Иванов Иван Иванович"));
        waitUntil(() -> shown(vacations).isEmpty());
        // a finger swipes right from the residents' heading, where no child takes the touch, back to the base tab
        ViewPager pager = screen.findViewById(R.id.viewPager);
        // computeScroll is called by hand to move the pager's scroll on. The pager has settled on
        // page 1 when scrollX equals one page width.
        waitUntil(() -> { pager.computeScroll(); return pager.getScrollX() == pager.getWidth(); }); // the frames the host does not draw
        int[] at = new int[2];
        pager.getLocationInWindow(at);
        long time = SystemClock.uptimeMillis();
        // The gesture starts 20 px into the pager and 10 px down. It then moves right in 40 px
        // steps to 320 px over 330 ms, a rightward swipe that should go from page 1 back to page
        // 0.
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, at[0] + 20, at[1] + 10, 0));
        for (int x = 40; x <= 320; x += 40)
            screen.dispatchTouchEvent(MotionEvent.obtain(time, time + x, MotionEvent.ACTION_MOVE, at[0] + x, at[1] + 10, 0));
        screen.dispatchTouchEvent(MotionEvent.obtain(time, time + 330, MotionEvent.ACTION_UP, at[0] + 320, at[1] + 10, 0));
        assertEquals(0, pager.getCurrentItem());
        ((TabLayout) screen.findViewById(R.id.tabLayout)).getTabAt(0).select();
        waitUntil(() -> text(screen, R.id.managementCompany).equals("ООО «УК Мира»"));
        assertEquals("1", text(screen, R.id.roomCount));
        assertEquals("1 чел.", text(screen, R.id.residentsCount));
        assertEquals("0 чел.", text(screen, R.id.missingCount));
        assertEquals("18,20 м²", text(screen, R.id.livingSquare));
        assertEquals("32,60 м²", text(screen, R.id.totalSquare));
    }

    @Test
    public void servicesOfTheChosenAccount() {
        HSCActivity menu = logIn();
        click(menu, R.id.servicesCard);
        ServicesActivity screen = next(menu, ServicesActivity.class);
        ViewGroup services = screen.findViewById(R.id.servicesRecyclerView);
        // Waits until all five services of the first account are laid out as children.
        waitUntil(() -> services.getChildCount() == 5);
        assertEquals("Содержание жилого помещения|Жилищная услуга|ООО «Управляющая компания Владимир»|25,50 ₽|м²|01.01.2015|",
                values(services.getChildAt(0)));
        // An open service's close date has no background.
        assertNull(services.getChildAt(0).findViewById(R.id.closeDate).getBackground());
        // Row 3 is a closed service. Its close date is checked only for its dd.MM.20yy shape and
        // for having a background.
        String closed = values(services.getChildAt(3));
        assertTrue(closed, closed.startsWith("Вывоз ТКО|Коммунальная услуга|ООО «Хартия»|95,20 ₽|чел.|01.01.2015|"));
        TextView closeDate = services.getChildAt(3).findViewById(R.id.closeDate);
        assertTrue(closeDate.getText().toString().matches("\\d\\d\\.\\d\\d\\.20\\d\\d"));
        assertNotNull(closeDate.getBackground());

        // the closed service's row, reused as the list scrolls for an open service, shows no close date
        RecyclerView list = screen.findViewById(R.id.servicesRecyclerView);
        // Rebinding the closed row's holder to position 0, an open service, acts as recycling.
        // Both the date text and the background must clear, or a stale close date would show on an
        // open service.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(services.getChildAt(3)), 0);
        assertEquals("", closeDate.getText().toString());
        assertNull(closeDate.getBackground());

        ((Spinner) screen.findViewById(R.id.accountNumbersSpinner)).setSelection(1);
        // The second account has two services; the second row is checked only by its prefix.
        waitUntil(() -> services.getChildCount() == 2);
        assertEquals("Содержание жилого помещения|Жилищная услуга|ООО «УК Мира»|23,10 ₽|м²|01.01.2015|", values(services.getChildAt(0)));
        assertTrue(values(services.getChildAt(1)).startsWith("Электроснабжение|Коммунальная услуга|АО «ЭнергосбыТ Плюс»|5,87 ₽|кВт·ч|"));
    }

    /** The age in words as a Russian device shows it: 1 год, 2–4 года, 5–20 лет... */
    private static String age(int year, int month, int day) {
        // Full years between the birth date and today, so the expected age changes on the birthday
        // itself.
        int years = Period.between(LocalDate.of(year, month, day), LocalDate.now()).getYears();
        int last = years % 10, lastTwo = years % 100;
        // Russian plural by last digits: 1 gives "год" except 11; 2–4 give "года" except 12–14;
        // the rest give "лет". So 21 → "21 год", 44 → "44 года" (last 4, last two 44), 13 → "13
        // лет".
        String word = last == 1 && lastTwo != 11 ? "год" : last >= 2 && last <= 4 && (lastTwo < 12 || lastTwo > 14) ? "года" : "лет";
        return years + " " + word;
    }

    /** The texts of the item's value views (labels left out), in order. */
    private static String values(View item) {
        // Every value is followed by "|" except the close date, so an open service's string ends
        // in "|" and a closed one's ends in its date.
        StringBuilder text = new StringBuilder();
        for (int id : new int[]{R.id.serviceName, R.id.type, R.id.provider, R.id.rate, R.id.unit, R.id.openDate, R.id.closeDate})
            text.append(((TextView) item.findViewById(id)).getText()).append(id == R.id.closeDate ? "" : "|");
        return text.toString();
    }

    /** Every non-empty text shown in the view's tree, in order, each followed by "|". */
    private static String shown(View view) {
        // Only the TextView's own visibility is checked, and the recursion below descends into
        // every group, so a visible child of a hidden parent still counts.
        if (view instanceof TextView)
            return ((TextView) view).getText().length() > 0 && view.getVisibility() == View.VISIBLE ? ((TextView) view).getText() + "|" : "";
        StringBuilder text = new StringBuilder();
        // Views that are neither TextView nor ViewGroup add nothing.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                text.append(shown(((ViewGroup) view).getChildAt(i)));
        return text.toString();
    }
}
