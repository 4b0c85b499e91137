/*
 * A Query sent as a SOAP XML request and made Parcelable so it can pass between Android
 * components. Its constructors set the text/xml content type, the operation name and the SOAP
 * action, which is the enum name with an optional prefix. getQuery prepends the XML header to the
 * body, getContentLength counts that result's bytes, and getAction adds the tempuri namespace. The
 * parcel constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

public class SOAPQuery extends Query implements Parcelable{

	private String query;
	private String action;
	private String requestType = "POST";
	public static final Creator<SOAPQuery> CREATOR = new Creator<SOAPQuery>() {
        @Override
        public SOAPQuery createFromParcel(Parcel in) {
            return new SOAPQuery(in);
        }

        @Override
        public SOAPQuery[] newArray(int size) {
            return new SOAPQuery[size];
        }
    };

    /**
     * The other Context constructors chain to this one, so each of them sets the XML content type
     * and the service URL.
     */
    private SOAPQuery(Context context) {
		super(context);
		setContentType("text/xml; charset=utf-8");
	}

    /**
     * Reads in writeToParcel's order: result type, name, content type, URL, fields, query, action,
     * request type. The URL comes from the parcel, not from resources.
     */
    protected SOAPQuery(Parcel in) {

        // valueOf throws IllegalArgumentException for a string that names no constant. Writing
        // also needs a name, because writeToParcel calls getName().name().
        setQueryResultType(Query.QueryResultTypes.valueOf(in.readString()));
        setName(Query.QueriesEnum.valueOf(in.readString()));
        setContentType(in.readString());
        setWebServiceUrl(in.readParcelable(WebServiceUrl.class.getClassLoader()));
        setCustomHTMLFields(in.createTypedArrayList(CustomHTMLField.CREATOR));
        query = in.readString();
        action = in.readString();
        requestType = in.readString();
    }

    SOAPQuery(Context context, QueriesEnum typeQuery) {
		this(context);
        setName(typeQuery);
        setAction(typeQuery.toString());
	}

	SOAPQuery(Context context, QueriesEnum typeQuery,
			QueryResultTypes queryResultType) {
		this(context, typeQuery);
		this.setQueryResultType(queryResultType);
	}

	public SOAPQuery(Context context, QueriesEnum typeQuery, String prefix) {
        this(context);
        setName(typeQuery);
        // A prefix "X" with GetInfo stores "XGetInfo".
        setAction(prefix+typeQuery.toString());
    }

    public String getQuery() {
		// If no body was set, the string concatenation yields the header followed by "null".
		return this.getXmlHeader() + query;
	}

	public void setQuery(String query) {
		this.query = query;
	}

	String getContentLength() {
		// Counts bytes in the default charset rather than characters, so a character outside ASCII
		// adds more than one to the length.
		return Integer.toString(getQuery().getBytes().length);
	}

	String getAction() {
		return "http://tempuri.org/" + action;
	}

	private void setAction(String action) {
		this.action = action;
	}

	String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.getQueryResultType().name());
        parcel.writeString(this.getName().name());
        parcel.writeString(this.getContentType());

        parcel.writeParcelable(getWebServiceUrl(), i);
        parcel.writeTypedList(getCustomHTMLFields());
        parcel.writeString(query);
        // The action is stored without the tempuri prefix, so a parcel round trip does not add the
        // prefix twice.
        parcel.writeString(action);
        parcel.writeString(requestType);

    }

    @Override
    public int describeContents() {
        return 0;
    }
}
