/*
 * Checks the rules the screen flows depend on, without going through the screens, plus the error
 * paths of a query. XML replies are parsed into typed models, values are written into a request
 * envelope and read back, and LK settings are filtered and read as numbers. Operations are
 * filtered to one month, and `SquareCardView` keeps its padding when measured twice. For the error
 * paths, the stub is stopped or the network capabilities are emptied, and one test answers every
 * request with HTTP 500 from its own loopback server. Asynchronous work such as `OperationSorter`
 * and `Downloader` reports through callbacks, so those results are awaited with `waitUntil`.
 */
package com.evrotra.mobileprivateofficevladimir;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.evrotra.mobileprivateofficevladimir.activities.PasswordActivity;
import com.evrotra.mobileprivateofficevladimir.common.OperationSorter;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.NoticeCase;
import com.evrotra.mobileprivateofficevladimir.models.Operation;
import com.evrotra.mobileprivateofficevladimir.models.Period;
import com.evrotra.mobileprivateofficevladimir.models.PersonalAreaSetting;
import com.evrotra.mobileprivateofficevladimir.models.Result;
import com.evrotra.mobileprivateofficevladimir.models.Settings;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.models.XMLParser;
import com.evrotra.mobileprivateofficevladimir.views.SquareCardView;
import com.evrotra.mobileprivateofficevladimir.webService.Downloader;
import com.evrotra.mobileprivateofficevladimir.webService.Queries;
import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.evrotra.mobileprivateofficevladimir.webService.WebAPIQuery;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the jobs rest on: reading the service's XML, writing the envelope, the LK settings, the month filter, and the error paths of a query. */
public class RulesTest extends AppTestBase {

    @Test
    public void parserFillsTypedFieldsByClosingTagAndStopsAtStopTag() {
        // The first group mixes formats: a comma decimal "1234,50", a boolean, and an ISO time
        // with a 'T' and milliseconds. The second group has only a dot decimal "-7.5".
        String xml = "<r><GroupOperation><TypeName>Оплата</TypeName><Summ>1234,50</Summ><IsUseRecalc>true</IsUseRecalc>"
                + "<Created>2026-03-01T10:20:30.123</Created></GroupOperation><GroupOperation><Summ>-7.5</Summ></GroupOperation></r>";
        // Each closing `GroupOperation` tag ends one object, giving two; tags a group lacks leave
        // their fields unset.
        List<Operation> operations = new Operation().parseFromXML(xml);
        assertEquals(2, operations.size());
        assertEquals("Оплата", operations.get(0).getTypeName());
        assertEquals(1234.5, operations.get(0).getSumm(), 0.001);
        assertTrue(operations.get(0).isUseRecalc());
        // The expected date has zero milliseconds, so this holds only if the ".123" part is
        // dropped when parsing.
        assertEquals(new GregorianCalendar(2026, Calendar.MARCH, 1, 10, 20, 30).getTime(), operations.get(0).getCreated());
        assertEquals(-7.5, operations.get(1).getSumm(), 0.001);

        List<Result> results = new XMLParser<>(Result.class, new String[]{"result"}, new String[]{"stop"})
                .parseFromXML("<a><result><code>3</code><message>нет</message></result><stop/><result><code>4</code></result></a>");
        // With "result" as the item tag and "stop" as the stop tag, parsing ends at `<stop/>`, so
        // the later result with code 4 is never read.
        assertEquals(1, results.size());
        assertEquals(3, results.get(0).getCode());
        assertEquals("нет", results.get(0).getMessage());
        // `getTagValue` returns the inner text of the named tag, and null when there is no such
        // tag.
        assertEquals("5", XMLParser.getTagValue("<a><balance>5</balance></a>", "balance"));
        assertNull(XMLParser.getTagValue("<a><b>5</b></a>", "balance"));
    }

    @Test
    public void envelopeCarriesEscapedValuesBackIntact() {
        // The password and the email both contain `&`, `<` and `>`; after the round trip through
        // the envelope and `getTagValue`, each must come back exactly as given.
        User user = new User(LOGIN, "p<&>");
        String envelope = Queries.changeEmailQuery(RuntimeEnvironment.getApplication(), user, "a&b<c>@mail.ru").getQuery();
        assertEquals("p<&>", XMLParser.getTagValue(envelope, "password"));
        assertEquals("a&b<c>@mail.ru", XMLParser.getTagValue(envelope, "email"));
    }

    @Test
    public void settingsKeepOnlyKnownNamesAndReadNumbers() {
        ArrayList<PersonalAreaSetting> saved = new PersonalAreaSetting().parseFromXML(
                "<a><SettingLk><name>FromDayCounterIndication</name><val>15</val></SettingLk>"
                        + "<SettingLk><name>ToDayCounterIndication</name><val>x</val></SettingLk>"
                        + "<SettingLk><name>Other</name><val>1</val></SettingLk></a>");
        // Only known names survive `load`, so "Other" is dropped. A value that is not a number
        // ("x") reads as -1, while "15" reads as 15.
        Settings settings = new Settings().load(saved);
        assertEquals(15, settings.readIntegerSetting(Settings.AvailablePersonalAreaSettings.FromDayCounterIndication));
        assertEquals(-1, settings.readIntegerSetting(Settings.AvailablePersonalAreaSettings.ToDayCounterIndication));
    }

    @Test
    public void sorterKeepsOnlyTheChosenMonth() {
        // The dates sit one second on either side of each March boundary and use a space instead
        // of 'T'.
        String xml = "<a><GroupOperation><Created>2026-02-28 23:59:59</Created></GroupOperation>"
                + "<GroupOperation><Created>2026-03-01 00:00:00</Created></GroupOperation>"
                + "<GroupOperation><Created>2026-03-31 23:59:59</Created></GroupOperation>"
                + "<GroupOperation><Created>2026-04-01 00:00:00</Created></GroupOperation></a>";
        ArrayList<Operation> sorted = new ArrayList<>();
        // The period starts on 1 March with a null end. The sorter keeps 1 March 00:00:00 and 31
        // March 23:59:59 and drops 28 February and 1 April, which gives 2.
        Period march = new Period(new GregorianCalendar(2026, Calendar.MARCH, 1).getTime(), null);
        new OperationSorter(sorted::addAll).execute(new OperationSorter.OperationSorterParams(new Operation().parseFromXML(xml), march));
        // The sorter hands its list to the callback later, so the test waits until `sorted` is
        // filled.
        waitUntil(() -> !sorted.isEmpty());
        assertEquals(2, sorted.size());
    }

    @Test
    public void cardWithoutTopPaddingKeepsItsIconRoomWhenMeasuredAgain() {
        SquareCardView card = new SquareCardView(RuntimeEnvironment.getApplication(),
                Robolectric.buildAttributeSet().addAttribute(R.attr.cardIconScale, "0.5").build());
        int width = View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY);
        card.measure(width, width);
        card.measure(width, width);
        // An icon scale of 0.5 on an exact 200 px width gives a top padding of 200 × 0.5 = 100.
        // Measuring a second time must neither lose that padding nor add to it.
        assertEquals(100, card.getPaddingTop());
    }

    @Test
    public void queryWithoutNetworkOrServerTellsTheUser() {
        PasswordActivity passwordActivity = toPasswordScreen(LOGIN);
        ((TextView) passwordActivity.findViewById(R.id.passwordIlluminatedTextInputEditText)).setText(PASSWORD);

        // With the stub stopped, the request fails to connect, and the app reports `unknownError`
        // once the attempt is over.
        stub.stop();
        click(passwordActivity, R.id.toComeInAppCompatButton);
        waitUntil(() -> passwordActivity.getString(R.string.unknownError).equals(toast()));

        ConnectivityManager cm = (ConnectivityManager) passwordActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Empty capabilities leave the active network without internet, so the app refuses before
        // sending. That is why the toast is read without waiting.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        click(passwordActivity, R.id.toComeInAppCompatButton);
        assertEquals(passwordActivity.getString(R.string.noInternetConnection), toast());
    }

    @Test
    public void equalAccountNumbersAreOneKey() {
        AccountNumber first = new AccountNumber(), second = new AccountNumber();
        first.setAccountNumber("1020304050");
        second.setAccountNumber("1020304050");
        // Two distinct objects with the same account number are equal and hash alike, so the set
        // holds one.
        assertEquals(1, new HashSet<>(Arrays.asList(first, second)).size());
    }

    @Test
    public void errorStatusWithNoBodyIsAnsweredAndJsonGoesAsIs() throws Exception {
        stub.stop();
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        // The stub is stopped first, and this loopback server on port 8095 then answers every
        // request. It records each body and replies 500 with no body; length -1 means no body.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 8095), 0);
        server.createContext("/", exchange -> {
            bodies.add(new String(exchange.getRequestBody().readAllBytes()));
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            WebAPIQuery post = new WebAPIQuery(RuntimeEnvironment.getApplication(), Query.QueriesEnum.PaymentsForVladimir);
            post.setGet(false);
            // A POST sends the given JSON unchanged as its body; the first recorded body checks
            // this.
            post.setSendingData("{\"sum\":100}");
            Query file = Queries.getInquiryByNameQuery(RuntimeEnvironment.getApplication(), new User(LOGIN, PASSWORD), new NoticeCase(), new Period(new Date(), new Date()));
            List<Response> responses = Collections.synchronizedList(new ArrayList<>());
            // The three queries are: the JSON POST, a default `WebAPIQuery`, and a file download.
            // Each runs on its own `Downloader`, and all three results are collected.
            for (Query query : new Query[]{post, new WebAPIQuery(RuntimeEnvironment.getApplication(), Query.QueriesEnum.CanPayService), file})
                new Downloader(result -> responses.add(result.getResponse())).execute(query);
            waitUntil(() -> responses.size() == 3);
            assertEquals("{\"sum\":100}", bodies.get(0));
            for (Response response : responses) assertEquals(500, response.getHttpResponseCode());
            // The two web API queries turn the bodiless 500 into the message "Сервер не доступен";
            // the file query is left with no downloaded file.
            assertEquals("Сервер не доступен", responses.get(0).getMessage());
            assertEquals("Сервер не доступен", responses.get(1).getMessage());
            assertNull(responses.get(2).getDownloadedFile());
        } finally {
            // Stopping the server in `finally` frees the port even when an assertion fails.
            server.stop(0);
        }
    }
}
