/*
 * Sends HTTP or HTTPS requests for query objects and wraps each outcome in a Response. Each of the
 * three send methods picks a connection builder by whether the query URL is HTTPS. It then sends a
 * body if there is one, reads the status code, and either reads the reply as text for XML results
 * or hands the raw stream and connection to the Response. All three share one mapping from
 * exceptions to Responses and disconnect in finally. HTTPS connections also get a hostname
 * verifier that accepts a single host.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Objects;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;

public class WebService {

    /**
     * Applied separately as the connect timeout and the read timeout, in milliseconds: 60 * 1000 =
     * 60000, so each phase may wait up to a minute before a SocketTimeoutException.
     */
    private static final int timeOut = 60 * 1000;

    WebService() {

    }

    /**
     * SOAP path: the query text is the request body, and only HTTP 200 counts as success, so any
     * other code reads the error stream instead. Checked exceptions from connecting or reading are
     * turned into a Response rather than thrown.
     */
    public Response sendQuery(SOAPQuery ASMXQuery) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            if (ASMXQuery.getWebServiceUrl().isHttps()) {
                connection = getHttpsConnection(ASMXQuery);
            } else {
                connection = getConnection(ASMXQuery);
            }
            // getOutputStream opens the connection itself, so the body is sent here and the later
            // connect() call has nothing left to do. Bytes use the platform default charset.
            connection.getOutputStream().write(ASMXQuery.getQuery().getBytes());
            connection.connect();
            response.setHttpResponseCode(connection.getResponseCode());
            InputStream inputStream;
            if (response.getHttpResponseCode() == HttpURLConnection.HTTP_OK) {
                inputStream = connection.getInputStream();
            } else {
                // getErrorStream returns null when the server sent no error body, which the XML
                // branch below reports with the fixed unavailable-server message.
                inputStream = connection.getErrorStream();
            }
            if (ASMXQuery.getQueryResultType() == Query.QueryResultTypes.XML) {
                if (inputStream == null) {
                    response.setMessage("Сервер не доступен");
                } else {
                    StringBuilder text = null;
                    // readLine drops line terminators, so lines are joined with no separator: a
                    // body of "<a>\n<b>" becomes "<a><b>". The reader decodes with the platform
                    // default charset.
                    try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                        text = new StringBuilder();
                        String line;
                        while ((line = br.readLine()) != null) {
                            text.append(line);
                        }
                    } catch (Exception e) {
                        // whatever was read before the failure is still used
                    }
                    // text is null only if the reader could not be created, and then the message
                    // is empty; a failure partway through reading keeps the lines appended so far.
                    response.setMessage(text != null ? text.toString() : "");
                }
            } else {
                // For non-XML results the stream, which may be null, and the connection go to the
                // Response; the connection is still disconnected in finally right after.
                response.setDownloadedFile(inputStream);
                response.setMessageFromConnection(connection);
            }
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null) {
                // Mapping keys off the lowercased exception message: "Read timed out" becomes a
                // 504 Response with "timed out". Any status code set earlier is lost because the
                // Response is replaced.
                if (ex.getMessage().toLowerCase().contains("timed out") || ex.getMessage().toLowerCase().contains("after 30000ms")) {
                    response = new Response(HttpURLConnection.HTTP_GATEWAY_TIMEOUT, "timed out");
                } else if (ex.getMessage().toLowerCase().contains("network is unreachable")) {
                    response = new Response(-1, "Network is unreachable");
                } else {
                    response = new Response(-1, ex.getMessage());
                }
            } else {
                response = new Response(-1, "Unknown error");
            }
        } finally {
            // connection is still null if building it failed. For example, a malformed URL makes
            // requireNonNull throw NullPointerException, which is not in the catch list and so
            // reaches the caller after this block.
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Sends the query without writing a body, because the builders enable output only for non-GET
     * queries; both 200 and 201 count as success. Unlike sendQuery, an IOException while reading
     * the body is not swallowed: it reaches the outer catch and replaces the whole Response,
     * dropping the status code.
     */
    Response sendGetQuery(WebAPIQuery webAPIQuery) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            if (webAPIQuery.getWebServiceUrl().isHttps()) {
                connection = getHttpsConnection(webAPIQuery);
            } else {
                connection = getConnection(webAPIQuery);
            }
            connection.connect();
            response.setHttpResponseCode(connection.getResponseCode());
            InputStream inputStream;
            if (response.getHttpResponseCode() == HttpURLConnection.HTTP_OK || response.getHttpResponseCode() == HttpURLConnection.HTTP_CREATED) {
                inputStream = connection.getInputStream();
            } else {
                inputStream = connection.getErrorStream();
            }
            if (webAPIQuery.getQueryResultType() == Query.QueryResultTypes.XML && inputStream == null) {
                response.setMessage("Сервер не доступен");
            } else if (webAPIQuery.getQueryResultType() == Query.QueryResultTypes.XML) {
                StringBuilder text;
                try (BufferedReader br = new BufferedReader(new InputStreamReader(inputStream))) {
                    text = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                }
                response.setMessage(text.toString());
            } else {
                response.setDownloadedFile(inputStream);
                response.setMessageFromConnection(connection);
            }
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null) {
                if (ex.getMessage().toLowerCase().contains("timed out") || ex.getMessage().toLowerCase().contains("after 30000ms")) {
                    response = new Response(HttpURLConnection.HTTP_GATEWAY_TIMEOUT, "timed out");
                } else if (ex.getMessage().toLowerCase().contains("network is unreachable")) {
                    response = new Response(-1, "Network is unreachable");
                } else {
                    response = new Response(-1, ex.getMessage());
                }
            } else {
                response = new Response(-1, "Unknown error");
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Writes getSendingData as the body only when the query is not GET; for GET, getResponseCode
     * alone sends the request. Success codes, reading and error mapping are the same as in
     * sendGetQuery.
     */
    public Response sendPostQuery(WebAPIQuery webAPIQuery) {
        Response response = new Response();
        HttpURLConnection connection = null;
        try {
            if (webAPIQuery.getWebServiceUrl().isHttps()) {
                connection = getHttpsConnection(webAPIQuery);
            } else {
                connection = getConnection(webAPIQuery);
            }
            if (!webAPIQuery.isGet()) {
                connection.setRequestMethod("POST");
                // The fixed length must equal the bytes actually written. This count and
                // PrintWriter both use the platform default charset, so under UTF-8 "é" counts as
                // 2 bytes on both sides; a mismatch would make the write fail.
                connection.setFixedLengthStreamingMode(webAPIQuery.getSendingData().getBytes().length);
                final PrintWriter writer = new PrintWriter(connection.getOutputStream());
                writer.print(webAPIQuery.getSendingData());
                // Closing the writer flushes it and closes the connection's output stream, which
                // has to happen before getResponseCode reads the reply.
                writer.close();
            }
            // getResponseCode connects implicitly, so this path needs no explicit connect().
            response.setHttpResponseCode(connection.getResponseCode());
            InputStream is;
            if (response.getHttpResponseCode() == HttpURLConnection.HTTP_OK || response.getHttpResponseCode() == HttpURLConnection.HTTP_CREATED) {
                is = connection.getInputStream();
            } else {
                is = connection.getErrorStream();
            }
            if (webAPIQuery.getQueryResultType() == Query.QueryResultTypes.XML && is == null) {
                response.setMessage("Сервер не доступен");
            } else if (webAPIQuery.getQueryResultType() == Query.QueryResultTypes.XML) {
                StringBuilder text;
                try (BufferedReader br = new BufferedReader(new InputStreamReader(is))) {
                    text = new StringBuilder();
                    String line;
                    while ((line = br.readLine()) != null) {
                        text.append(line);
                    }
                }
                response.setMessage(text.toString());
            } else {
                response.setDownloadedFile(is);
                response.setMessageFromConnection(connection);
            }
        } catch (IOException | KeyManagementException | NoSuchAlgorithmException ex) {
            ex.printStackTrace();
            if (ex.getMessage() != null) {
                if (ex.getMessage().toLowerCase().contains("timed out") || ex.getMessage().toLowerCase().contains("after 30000ms")) {
                    response = new Response(HttpURLConnection.HTTP_GATEWAY_TIMEOUT, "timed out");
                } else if (ex.getMessage().toLowerCase().contains("network is unreachable")) {
                    response = new Response(-1, "Network is unreachable");
                } else {
                    response = new Response(-1, ex.getMessage());
                }
            } else {
                response = new Response(-1, "Unknown error");
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response;
    }

    /**
     * Builds a plain HTTP connection for a Web API query. The request method stays at its default,
     * GET, and sendPostQuery switches it to POST. Custom header fields are applied last, so one
     * keyed Content-Type overrides the value set above.
     */
    private HttpURLConnection getConnection(WebAPIQuery webAPIQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) webAPIQuery.getUrl().openConnection();
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        if (!webAPIQuery.isGet()) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", webAPIQuery.getContentType());
        }
        if (webAPIQuery.getCustomHTMLFields() != null && webAPIQuery.getCustomHTMLFields().size() > 0) {
            for (CustomHTMLField customHTMLField : webAPIQuery.getCustomHTMLFields()) {
                connection.setRequestProperty(customHTMLField.getKey(), customHTMLField.getValue());
            }
        }
        return connection;
    }

    /**
     * Same setup as getConnection plus the single-host verifier. The cast relies on the URL being
     * HTTPS, which callers check through isHttps first.
     */
    private HttpsURLConnection getHttpsConnection(WebAPIQuery webAPIQuery) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection connection = (HttpsURLConnection) webAPIQuery.getUrl().openConnection();
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        if (!webAPIQuery.isGet()) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", webAPIQuery.getContentType());
        }
        connection.setHostnameVerifier(getHostnameVerifier());
        if (webAPIQuery.getCustomHTMLFields() != null && webAPIQuery.getCustomHTMLFields().size() > 0) {
            for (CustomHTMLField customHTMLField : webAPIQuery.getCustomHTMLFields()) {
                connection.setRequestProperty(customHTMLField.getKey(), customHTMLField.getValue());
            }
        }
        return connection;
    }

    /**
     * SOAP over plain HTTP: the method is always POST, input and output are both enabled, and
     * Content-Type, Content-Length and SOAPAction come from the query. getUrl logs the environment
     * and method name before the connection opens.
     */
    private HttpURLConnection getConnection(SOAPQuery ASMXQuery) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) Objects.requireNonNull(getUrl(ASMXQuery)).openConnection();
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        connection.setRequestProperty("Content-Type", ASMXQuery.getContentType());
        connection.setRequestProperty("Content-Length", ASMXQuery.getContentLength());
        connection.setRequestProperty("SOAPAction", ASMXQuery.getAction());
        if (ASMXQuery.getCustomHTMLFields() != null && ASMXQuery.getCustomHTMLFields().size() > 0) {
            for (CustomHTMLField customHTMLField : ASMXQuery.getCustomHTMLFields()) {
                connection.setRequestProperty(customHTMLField.getKey(), customHTMLField.getValue());
            }
        }
        return connection;
    }

    private HttpsURLConnection getHttpsConnection(SOAPQuery ASMXQuery) throws IOException, KeyManagementException, NoSuchAlgorithmException {
        HttpsURLConnection connection = (HttpsURLConnection) Objects.requireNonNull(getUrl(ASMXQuery)).openConnection();
        // Unlike the plain HTTP variant, the method comes from the query's request type rather
        // than a fixed POST.
        connection.setRequestMethod(ASMXQuery.getRequestType());
        connection.setDoOutput(true);
        connection.setDoInput(true);
        connection.setConnectTimeout(timeOut);
        connection.setReadTimeout(timeOut);
        connection.setRequestProperty("Content-Type", ASMXQuery.getContentType());
        connection.setRequestProperty("Content-Length", ASMXQuery.getContentLength());
        connection.setRequestProperty("SOAPAction", ASMXQuery.getAction());
        connection.setHostnameVerifier(getHostnameVerifier());
        if (ASMXQuery.getCustomHTMLFields() != null && ASMXQuery.getCustomHTMLFields().size() > 0) {
            for (CustomHTMLField customHTMLField : ASMXQuery.getCustomHTMLFields()) {
                connection.setRequestProperty(customHTMLField.getKey(), customHTMLField.getValue());
            }
        }
        return connection;
    }

    private static HostnameVerifier getHostnameVerifier() {
        final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
        // A host passes only when its name equals lk.office.example exactly and the platform
        // default verifier also accepts the session. Any other hostname makes the connection fail
        // with an IOException, which the send methods map to a -1 Response carrying its message.
        return (hostname, sslSession) -> Objects.equals(hostname, "lk.office.example") && defaultVerifier.verify(hostname, sslSession);
    }

    /**
     * Returns null for a malformed URL, and callers wrap the result in requireNonNull. The log
     * label depends on isTest, which WebServiceUrl answers with false, so the non-test label is
     * the one logged.
     */
    private URL getUrl(Query ASMXQuery) {
        URL url;
        try {
            String surl = ASMXQuery.getWebServiceUrl().getUrl();
            if (ASMXQuery.getWebServiceUrl().isTest()) {
                com.evrotra.mobileprivateofficevladimir.common.Logger.LogQuery("ТЕСТОВАЯ среда...метод : " + ASMXQuery.getName().toString());
            } else
                com.evrotra.mobileprivateofficevladimir.common.Logger.LogQuery("БОЕВАЯ среда...метод : " + ASMXQuery.getName().toString());
            url = new URL(surl);
        } catch (MalformedURLException e) {
            url = null;
        }
        return url;
    }
}
