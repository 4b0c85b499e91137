/*
 * Holds a test URL and a main URL and passes them between Android components as a Parcelable,
 * writing and reading testUrl and then url in that order.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import android.os.Parcel;
import android.os.Parcelable;

class WebServiceUrl implements Parcelable {
    private String testUrl;
    private String url;

    WebServiceUrl(String testUrl, String url) {
        this.testUrl = testUrl;
        this.url = url;
    }

    protected WebServiceUrl(Parcel in) {
        testUrl = in.readString();
        url = in.readString();
    }

    /**
     * Returns only the main URL; testUrl travels through parcels but is not read here.
     */
    String getUrl() {
        return url;
    }

    boolean isHttps() {
        return getUrl().contains("https");
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(testUrl);
        dest.writeString(url);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<WebServiceUrl> CREATOR = new Creator<WebServiceUrl>() {
        @Override
        public WebServiceUrl createFromParcel(Parcel in) {
            return new WebServiceUrl(in);
        }

        @Override
        public WebServiceUrl[] newArray(int size) {
            return new WebServiceUrl[size];
        }
    };

    boolean isTest() {
        return false;
    }
}
