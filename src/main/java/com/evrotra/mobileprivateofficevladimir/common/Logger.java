/*
 * Wraps android.util.Log under two tags. Error, info and debug messages go under the general tag
 * with a fixed asterisk prefix. Query traffic goes under a second tag at debug level, so it can be
 * filtered on its own. Query logging checks the concrete type: SOAP queries print their query
 * text, and Web API queries print their sending data.
 */
package com.evrotra.mobileprivateofficevladimir.common;

import android.util.Log;

import com.evrotra.mobileprivateofficevladimir.webService.Query;
import com.evrotra.mobileprivateofficevladimir.webService.Response;
import com.evrotra.mobileprivateofficevladimir.webService.SOAPQuery;
import com.evrotra.mobileprivateofficevladimir.webService.WebAPIQuery;

public final class Logger {
    private static final String LOG_TAG = "MOBILE_PRIVATE_OFFICE";
    private static final String LOG_QUERY_TAG = "MPO_QUERY_RESPONSE";

    public static void LogError(String message) {
        Log.e(LOG_TAG, "*****    " + message);
    }

    public static void LogInfo(String message) {
        Log.i(LOG_TAG, "*****    " + message);
    }

    public static void LogDebug(String message) {
        Log.d(LOG_TAG, "*****    " + message);
    }

    public static void LogQuery(String message) {
        Log.d(LOG_QUERY_TAG, message);
    }

    public static void LogQuery(Query query) {
        // Any other Query subtype falls through both branches and logs nothing.
        if (query instanceof SOAPQuery) {
            SOAPQuery soapQuery = (SOAPQuery) query;
            Log.d(LOG_QUERY_TAG, "=)\nЗАПРОС : " + soapQuery.getName().name() + "\n" +
                    soapQuery.getQuery() + "\n");
        }else if (query instanceof WebAPIQuery) {
            WebAPIQuery webAPIQuery = (WebAPIQuery) query;
            Log.d(LOG_QUERY_TAG, "=)\nЗАПРОС : " + webAPIQuery.getName().name() + "\n" +
                    webAPIQuery.getSendingData() + "\n");
        }
    }

    public static void LogResponse(Query query, Response response) {
        // Unlike LogQuery, this prints getName() directly instead of its name(), and ends each
        // entry with a separator line.
        Log.d(LOG_QUERY_TAG, "=)\nОТВЕТ НА ЗАПРОС : " + query.getName() +
                "\n" + response.getMessage() +
                "\n==================================================================================================\n\n");
    }
}
