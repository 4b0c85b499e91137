/*
 * Describes one request to the web service and serves as the base of the SOAP and Web API queries.
 * It holds the operation name, the content type, the expected result type, caller-supplied sender
 * and tag objects, a list of custom HTML fields and the service URL pair. The Context constructor
 * builds that URL pair from two string resources. Subclasses set the content type and name in
 * their constructors. Package-private getters expose the content type, result type, URL, fields
 * and XML header to the sending code in the same package.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import android.content.Context;

import com.evrotra.mobileprivateofficevladimir.R;

import java.util.ArrayList;
import java.util.List;

public class Query {
	private QueriesEnum name;
	private String contentType;
	private Object sender;
	/**
	 * XML stays the expected result type unless a subclass or caller changes it.
	 */
	private QueryResultTypes queryResultType = QueryResultTypes.XML;
	/**
	 * The list starts empty so fields can be added without a setter. After setCustomHTMLFields,
	 * adds go to the supplied list, and they throw if that list is null or unmodifiable.
	 */
	private List<CustomHTMLField> customHTMLFields=new ArrayList<CustomHTMLField>();
	private Object tag;
	private WebServiceUrl webServiceUrl;

	/**
	 * Leaves webServiceUrl null, so isSpecificURL returns false until a URL is set.
	 */
	public Query() {
	}

	public Query(Context context) {
		super();
		// The test URL resource is passed first and the production URL resource second.
		webServiceUrl = new WebServiceUrl(
		 context.getString(R.string.testServiceURL), context
		 .getString(R.string.serviceURL));
	}

	String getContentType() {
		return contentType;
	}

	void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public QueriesEnum getName() {
		return name;
	}

	public void setName(QueriesEnum name) {
		this.name = name;
	}

	public Object getSender() {
		return sender;
	}

	public void setSender(Object sender) {
		this.sender = sender;
	}

	QueryResultTypes getQueryResultType() {
		return queryResultType;
	}

	void setQueryResultType(QueryResultTypes queryResultType) {
		this.queryResultType = queryResultType;
	}

	WebServiceUrl getWebServiceUrl() {
		return webServiceUrl;
	}

	public void setWebServiceUrl(WebServiceUrl webServiceUrl) {
		this.webServiceUrl = webServiceUrl;
	}

	public Object getTag() {
		return tag;
	}

	public void setTag(Object tag) {
		this.tag = tag;
	}

	/**
	 * True for every Query built with a Context, unless setWebServiceUrl(null) is called later.
	 */
	public boolean isSpecificURL() {
        return webServiceUrl!=null;
	}


	public void setCustomHTMLFields(List<CustomHTMLField> customHTMLFields) {
		this.customHTMLFields = customHTMLFields;
	}

	public void addCustomField(CustomHTMLField customHTMLField) {
		customHTMLFields.add(customHTMLField);
	}

	public void addCustomField(String name, String value) {
		customHTMLFields.add(new CustomHTMLField(name, value));
	}

	/**
	 * The index must lie between 0 and size minus 1, or the list throws IndexOutOfBoundsException.
	 */
	public CustomHTMLField getCustomField(int index) {
		return customHTMLFields.get(index);
	}

	List<CustomHTMLField> getCustomHTMLFields() {
		return customHTMLFields;
	}

    @Override
    public String toString() {
        // Gives the enum constant's name, and throws NullPointerException if no name was set.
        return getName().toString();
    }

    /**
     * SOAPQuery.getQuery puts this declaration in front of the request body.
     */
    String getXmlHeader() {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
	}

	public enum QueryResultTypes {
		File, XML
	}

	/**
	 * SOAPQuery uses a constant's name as its SOAP action, so renaming a constant changes the
	 * request that is sent.
	 */
	public enum QueriesEnum {
		GetInfoByAccountNumber, Counters, SetCountersIndication, Operations, Base, GetClosePeriod, GetInfo, Services, CounterIndications, GetTypesReports, GetNoticeCase, GetInquiryByName, GetReportById, Residents, GetConsumption, ChangePassword, ShowQuestionAnswers, LostPassword, RegistrationWithoutLs, Registration, LogOnForAll, EmailConfirmation, ChangeEmail, GetGeneralPayment, ChangeRequestForPayment, OtherGroupForPayment, GetArea, GetAdress, GetFiasAdress, Changelogin, ChangeFIOAndContactPhone, GetStatusEmailConfirm, GetVacationsPartial, GetNoticeTemplateSettings, InfoAboutReportInEmail, ChangeSendReportInEmail, GetRequestTypes, SendMessageToSupport, GetBalancByAccountNumber, GetSettings, GetServerTime, GetInput, GetCounterById, GetStatusVoteOwnerHouse, GetStatusOwnerMeeting, SendVoteOwnerHouse, DeleteLinkedLS, GetPaymentPolice, GetAppealType, CalcCommissions, CreateAppeal, CanPayService, GoPayVladimer, PaymentsForVladimir
	}
}
