/*
 * Runs one Query off the main thread through AsyncTask. doInBackground picks a WebService call by
 * the query's runtime type: SOAP, or Web API GET or POST according to isGet. It wraps the query
 * and its Response in a RequestSendResult, and onPostExecute hands that to the listener on the UI
 * thread.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import android.os.AsyncTask;

public class Downloader extends AsyncTask<Query, Integer, Downloader.RequestSendResult> {
    private DownloadListener downloadListener;

    public Downloader(DownloadListener downloadListener) {
        this.downloadListener = downloadListener;
    }

    @Override
    protected RequestSendResult doInBackground(Query... queries) {
        // execute must receive at least one query, or indexing throws. Only the first query is
        // sent and any further ones are ignored.
        RequestSendResult requestSendResult = new RequestSendResult(queries[0]);
        // A Query that is neither a SOAPQuery nor a WebAPIQuery leaves this null, so the listener
        // gets a result with a null response.
        Response responseInfo = null;
        if (requestSendResult.getQuery() instanceof SOAPQuery) {
            SOAPQuery soapQuery = (SOAPQuery) queries[0];
            responseInfo = new WebService().sendQuery(soapQuery);
        } else if (requestSendResult.getQuery() instanceof WebAPIQuery){
            WebAPIQuery webAPIQuery = (WebAPIQuery) queries[0];
            responseInfo=webAPIQuery.isGet()?new WebService().sendGetQuery(webAPIQuery):new WebService().sendPostQuery(webAPIQuery);
        }
        requestSendResult.setResponse(responseInfo);
        return requestSendResult;
    }

    @Override
    protected void onPostExecute(RequestSendResult requestSendResult) {
        // With no listener, the finished result is simply dropped.
        if (downloadListener != null)
            downloadListener.onDownloadEnd(requestSendResult);
    }

    /**
     * This is a non-static inner class, so each result keeps a reference to the Downloader that
     * created it.
     */
    public class RequestSendResult {
        private Query query;
        private Response response;

        RequestSendResult(Query query) {
            this.query = query;
        }

        public Query getQuery() {
            return query;
        }

        public void setQuery(Query query) {
            this.query = query;
        }

        public Response getResponse() {
            return response;
        }

        public void setResponse(Response response) {
            this.response = response;
        }
    }

    public interface DownloadListener {
        void onDownloadEnd(RequestSendResult result);
    }
}
