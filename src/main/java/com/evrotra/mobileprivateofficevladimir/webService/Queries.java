/*
 * Turns each web-service call into a SOAPQuery whose text is a complete SOAP envelope. Every
 * public factory names a Query.QueriesEnum constant and passes any name/value pairs to build.
 * build prepends the user's credentials when a user is given, escapes each value through element,
 * and wraps the body in an element named after the constant. Calls made before a session exists,
 * or that need credentials other than the current account, pass a null user and list their own
 * credentials as pairs.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import android.content.Context;

import com.evrotra.mobileprivateofficevladimir.activities.PaymentActivity;
import com.evrotra.mobileprivateofficevladimir.common.Constants;
import com.evrotra.mobileprivateofficevladimir.models.AccountNumber;
import com.evrotra.mobileprivateofficevladimir.models.CounterMini;
import com.evrotra.mobileprivateofficevladimir.models.FeedbackMessageType;
import com.evrotra.mobileprivateofficevladimir.models.NoticeCase;
import com.evrotra.mobileprivateofficevladimir.models.NoticeSetting;
import com.evrotra.mobileprivateofficevladimir.models.PaidService;
import com.evrotra.mobileprivateofficevladimir.models.PaymentSetting;
import com.evrotra.mobileprivateofficevladimir.models.Period;
import com.evrotra.mobileprivateofficevladimir.models.TypeReport;
import com.evrotra.mobileprivateofficevladimir.models.User;
import com.evrotra.mobileprivateofficevladimir.views.AddAccountNumberView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Запросы к веб-сервису личного кабинета.
 */
public class Queries {

    //Собирает SOAP-конверт: логин, пароль и текущий лицевой счёт пользователя, затем пары имя/значение
    private static SOAPQuery build(SOAPQuery query, User user, Object... values) {
        // With a user present, the body always starts with login and password; accountNumber
        // follows only when the user has a current account, so a user with no selected account
        // sends just the two credential elements before the pairs.
        StringBuilder body = new StringBuilder();
        if (user != null) {
            body.append(element("login", user.getLogin())).append(element("password", user.getPassword()));
            if (user.getCurrentAccountNumber() != null)
                body.append(element("accountNumber", user.getCurrentAccountNumber().getAccountNumber()));
        }
        // values alternates names and values, so its length must be even, because an odd count
        // makes values[i + 1] run past the end and throw. For example ("counterId", 7L) appends
        // <counterId>7</counterId>.
        for (int i = 0; i < values.length; i += 2)
            body.append(element(values[i], values[i + 1]));
        // The operation element is named after the enum constant itself, so renaming a QueriesEnum
        // constant changes the method the server receives; GetBalancByAccountNumber is sent as
        // <GetBalancByAccountNumber>.
        String method = query.getName().name();
        // The text is stored on the query passed in, and that same object is returned, which lets
        // callers prebuild a SOAPQuery with another result type and still use this builder.
        query.setQuery("<soap:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + " xmlns=\"http://tempuri.org/\">" + body + "</" + method + "></soap:Body></soap:Envelope>");
        return query;
    }

    /**
     * Shorthand for the common case of a SOAPQuery made from only a context and a name.
     */
    private static SOAPQuery build(Context context, Query.QueriesEnum name, User user, Object... values) {
        return build(new SOAPQuery(context, name), user, values);
    }

    private static String element(Object name, Object value) {
        // Values become text through toString, so numbers and booleans arrive as Java prints them,
        // and null yields an empty element. Ampersands are escaped first so the entities added for
        // angle brackets are not escaped again: a<b&c becomes a&lt;b&amp;c. Names are inserted as
        // given, so they must already be valid element names.
        String text = value == null ? "" : value.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    /**
     * Only the period's start date is sent, in the shared sending format; a query that needs the
     * end date formats getToDate itself.
     */
    private static String period(Period period) {
        return Constants.getSendingPeriodFormat().format(period.getFromDate());
    }

    public static SOAPQuery logOnForAllQuery(Context context, String login, String password, String operationSystem, String version, String device) {
        // Logging on precedes any session, so the user is null and the credentials travel as
        // ordinary pairs together with the operating system, version and device.
        return build(context, Query.QueriesEnum.LogOnForAll, null, "login", login, "password", password, "os", operationSystem, "version", version, "device", device);
    }

    public static SOAPQuery getUserInfoQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.GetInfo, user);
    }

    public static SOAPQuery getSettingsQuery(Context context) {
        return build(context, Query.QueriesEnum.GetSettings, null);
    }

    public static SOAPQuery getBalanceByAccountNumberQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.GetBalancByAccountNumber, user);
    }

    public static SOAPQuery lostPasswordQuery(Context context, String login, String email) {
        return build(context, Query.QueriesEnum.LostPassword, null, "login", login, "email", email);
    }

    public static SOAPQuery getAreaQuery(Context context) {
        return build(context, Query.QueriesEnum.GetArea, null);
    }

    public static SOAPQuery getAddressQuery(Context context, long areaId, int level, String guid, long parentId) {
        // All four pairs are always sent; a null guid becomes an empty guid element.
        SOAPQuery query = build(context, Query.QueriesEnum.GetAdress, null, "areaId", areaId, "level", level, "guid", guid, "parentId", parentId);
        // The level is also kept as the query's tag, so it travels with the Query object and not
        // only inside the envelope text.
        query.setTag(level);
        return query;
    }

    public static SOAPQuery getFIASAddress(Context context, int level, String guid) {
        SOAPQuery query = build(context, Query.QueriesEnum.GetFiasAdress, null, "level", level, "guid", guid);
        query.setTag(level);
        return query;
    }

    public static SOAPQuery registrationQuery(Context context, User user, AddAccountNumberView.RegistrationData data) {
        // A null user means build adds nothing itself: login and password are listed explicitly,
        // and the account number comes from the registration data. user.getUserInfo() must be
        // non-null here.
        return build(context, Query.QueriesEnum.Registration, null, "login", user.getLogin(), "password", user.getPassword(),
                "fio", user.getUserInfo().getOwner(), "email", user.getUserInfo().getEmail(), "contactPhone", user.getUserInfo().getContactPhone(),
                "area", data.getArea(), "locality", data.getLocality(), "street", data.getStreet(), "house", data.getHouse(),
                "apartment", data.getApartment(), "accountNumber", data.getAccountNumber(), "lastPaymentSum", data.getLastPaymentSum());
    }

    public static SOAPQuery getServerTimeQuery(Context context) {
        return build(context, Query.QueriesEnum.GetServerTime, null);
    }

    public static SOAPQuery getInputQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.GetInput, user);
    }

    public static SOAPQuery setCountersIndicationQuery(Context context, User user, ArrayList<CounterMini> counters) {
        ArrayList<Object> values = new ArrayList<>();
        // Each counter adds one counterId/indication pair in list order, so two counters give
        // counterId, indication, counterId, indication; an empty list sends only the credentials.
        for (CounterMini counter : counters)
            values.addAll(Arrays.asList("counterId", counter.getId(), "indication", counter.getNewVal()));
        return build(context, Query.QueriesEnum.SetCountersIndication, user, values.toArray());
    }

    public static SOAPQuery getCounterById(Context context, User user, long counterId) {
        return build(context, Query.QueriesEnum.GetCounterById, user, "counterId", counterId);
    }

    public static SOAPQuery getCounterIndicationsQuery(Context context, User user, long counterId) {
        return build(context, Query.QueriesEnum.CounterIndications, user, "counterId", counterId);
    }

    public static SOAPQuery getGeneralPaymentQuery(Context context, User user, PaymentActivity.WhatWePay whatWePay) {
        return build(context, Query.QueriesEnum.GetGeneralPayment, user, "whatWePay", whatWePay.value());
    }

    public static SOAPQuery otherGroupForPaymentQuery(Context context, User user, PaymentActivity.WhatWePay whatWePay) {
        return build(context, Query.QueriesEnum.OtherGroupForPayment, user, "whatWePay", whatWePay.value());
    }

    public static SOAPQuery changeRequestForPaymentQuery(Context context, User user, PaymentSetting.PaymentActions action, PaymentSetting setting,
                                                         ArrayList<PaidService> paidServices, PaymentActivity.WhatWePay whatWePay) {
        // The fixed part lists the action by its enum name, then the payment target, request id,
        // period start, flags and amounts, in the order the body carries them; booleans print as
        // true or false.
        ArrayList<Object> values = new ArrayList<>(Arrays.asList("action", action.name(), "whatWePay", whatWePay.value(),
                "requestId", setting.getRequestId(), "period", period(setting.getSelectedPeriod()),
                "withClose", setting.isWithClose(), "withPeny", setting.isWithPeny(), "insurance", setting.isInsurance(),
                "paymentByService", setting.isPaymentByService(), "paySumm", setting.getPaySum(),
                "paymentServiceId", setting.getSelectPaymentServiceId(), "payComm", setting.getPayComm()));
        // One serviceId, serviceCode, paid triple is appended per paid service, in list order.
        for (PaidService service : paidServices)
            values.addAll(Arrays.asList("serviceId", service.getId(), "serviceCode", service.getCode(), "paid", service.getPaid()));
        return build(context, Query.QueriesEnum.ChangeRequestForPayment, user, values.toArray());
    }

    public static SOAPQuery calcCommissions(Context context, User user, double sum, long paymentServiceId) {
        // sum is a double, so 100 is sent as 100.0.
        return build(context, Query.QueriesEnum.CalcCommissions, user, "sum", sum, "paymentServiceId", paymentServiceId);
    }

    public static SOAPQuery getPaymentPolice(Context context) {
        return build(context, Query.QueriesEnum.GetPaymentPolice, null);
    }

    public static SOAPQuery getClosePeriodQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.GetClosePeriod, user);
    }

    public static SOAPQuery getOperationsQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.Operations, user);
    }

    public static SOAPQuery getNoticeCaseQuery(Context context) {
        return build(context, Query.QueriesEnum.GetNoticeCase, null);
    }

    public static SOAPQuery getTypeReportsQuery(Context context, User user, Period period) {
        return build(context, Query.QueriesEnum.GetTypesReports, user, "period", period(period));
    }

    public static SOAPQuery getNoticeTemplateSettingsQuery(Context context, User user, TypeReport typeReport, Period period) {
        return build(context, Query.QueriesEnum.GetNoticeTemplateSettings, user, "reportId", typeReport.getId(), "period", period(period));
    }

    public static SOAPQuery getInquiryByNameQuery(Context context, User user, NoticeCase noticeCase, Period period) {
        // Built on a SOAPQuery with the File result type, hence the SOAPQuery overload of build.
        // Both ends of the period are sent: period holds the start, and endPeriod formats
        // getToDate with the same format.
        return build(new SOAPQuery(context, Query.QueriesEnum.GetInquiryByName, Query.QueryResultTypes.File), user,
                "noticeCaseId", noticeCase.getId(), "name", noticeCase.getTypeName(), "period", period(period),
                "endPeriod", Constants.getSendingPeriodFormat().format(period.getToDate()));
    }

    public static SOAPQuery getReportByIdQuery(Context context, User user, TypeReport typeReport, Period period, NoticeSetting noticeSetting) {
        return build(new SOAPQuery(context, Query.QueriesEnum.GetReportById, Query.QueryResultTypes.File), user,
                "reportId", typeReport.getId(), "period", period(period), "settingId", noticeSetting.getId());
    }

    public static SOAPQuery getBaseQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.Base, user);
    }

    public static SOAPQuery getResidentsQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.Residents, user);
    }

    public static SOAPQuery getVacationsQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.GetVacationsPartial, user);
    }

    public static SOAPQuery getServicesQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.Services, user);
    }

    public static SOAPQuery showQuestionAnswersQuery(Context context) {
        return build(context, Query.QueriesEnum.ShowQuestionAnswers, null);
    }

    public static SOAPQuery getRequestTypesQuery(Context context, AccountNumber accountNumber) {
        // No user is given, so the account number sent is the one passed in, and no credentials
        // are added.
        return build(context, Query.QueriesEnum.GetRequestTypes, null, "accountNumber", accountNumber.getAccountNumber());
    }

    public static SOAPQuery sendMessageToSupportQuery(Context context, User user, String email, FeedbackMessageType type, String text) {
        return build(context, Query.QueriesEnum.SendMessageToSupport, user, "email", email, "type", type.getName(), "text", text);
    }

    public static SOAPQuery getAppealTypeQuery(Context context) {
        return build(context, Query.QueriesEnum.GetAppealType, null);
    }

    public static SOAPQuery createAppealQuery(Context context, User user, String email, String type, String text) {
        return build(context, Query.QueriesEnum.CreateAppeal, user, "email", email, "type", type, "text", text);
    }

    public static SOAPQuery getInfoByAccountNumberQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.GetInfoByAccountNumber, user);
    }

    public static SOAPQuery changeFIOAndContactPhoneQuery(Context context, User user, String lastName, String name, String middleName, String contactPhone) {
        return build(context, Query.QueriesEnum.ChangeFIOAndContactPhone, user, "lastName", lastName, "name", name, "middleName", middleName, "contactPhone", contactPhone);
    }

    public static SOAPQuery changeEmailQuery(Context context, User user, String email) {
        return build(context, Query.QueriesEnum.ChangeEmail, user, "email", email);
    }

    public static SOAPQuery getStatusEmailConfirmQuery(Context context, User user) {
        return build(context, Query.QueriesEnum.GetStatusEmailConfirm, user);
    }

    public static SOAPQuery deleteLinkedLSQuery(Context context, User user, AccountNumber accountNumber) {
        // A null user keeps build from adding the current account number, so the body holds a
        // single accountNumber element, the linked account named by the caller, after the
        // explicitly listed login and password.
        return build(context, Query.QueriesEnum.DeleteLinkedLS, null, "login", user.getLogin(), "password", user.getPassword(), "accountNumber", accountNumber.getAccountNumber());
    }

    public static SOAPQuery changeLoginQuery(Context context, User user, String newLogin) {
        return build(context, Query.QueriesEnum.Changelogin, user, "newLogin", newLogin);
    }

    public static SOAPQuery changePasswordQuery(Context context, User user, String oldPassword, String newPassword) {
        return build(context, Query.QueriesEnum.ChangePassword, user, "oldPassword", oldPassword, "newPassword", newPassword);
    }
}
