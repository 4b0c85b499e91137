/*
 * A JSON Query for the Web API. Downloader sends it as GET or POST according to isGet, which
 * defaults to GET, and sendingData holds the body text, empty by default. getUrl parses the
 * address string kept in the inherited WebServiceUrl.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import android.content.Context;
import android.util.Log;

import java.net.MalformedURLException;
import java.net.URL;

public class WebAPIQuery extends Query {
    private String sendingData = "";
    private boolean isGet = true;

    public WebAPIQuery(Context context,QueriesEnum queryName) {
        super(context);
        setContentType("application/json");
        setName(queryName);
    }

    URL getUrl() {
        URL url;
        try {
            // A malformed address string is logged and returns null, so callers must handle null.
            // A null WebServiceUrl throws NullPointerException here, because only
            // MalformedURLException is caught.
            url = new URL(getWebServiceUrl().getUrl());
        } catch (MalformedURLException e) {
            Log.e("Ошибка URL", getWebServiceUrl().getUrl());
            url = null;
        }
        return url;
    }

    public boolean isGet() {
        return isGet;
    }

    public void setGet(boolean get) {
        isGet = get;
    }



    public String getSendingData() {
        return sendingData;
    }

    public void setSendingData(String sendingData) {
        this.sendingData = sendingData;
    }
}
