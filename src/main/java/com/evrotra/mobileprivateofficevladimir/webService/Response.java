/*
 * Holds the result of one web call: the HTTP status code, a message text and the downloaded body
 * as an in-memory byte buffer. Package-private setters let the sending code take the message from
 * the "message" response header and copy the body stream into the buffer.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class Response {
    /**
     * Stays 0 unless a constructor or setter supplies a code.
     */
    private int httpResponseCode;
    private String message;
    private ByteArrayOutputStream downloadedFile;

    public Response() {
    }

    public Response(String message) {
        this();
        setMessage(message);
    }

    public Response(int httpResponseCode, String message) {
        this(message);
        this.httpResponseCode = httpResponseCode;
    }

    public int getHttpResponseCode() {
        return httpResponseCode;
    }

    void setHttpResponseCode(int httpResponseCode) {
        this.httpResponseCode = httpResponseCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    void setMessageFromConnection(HttpURLConnection httpURLConnection) {
        // Any failure is caught and turns into an empty message. That includes a missing "message"
        // header, where get returns null, and an empty value list.
        try {
            setMessage(httpURLConnection.getHeaderFields().get("message").get(0));
        } catch (Exception e) {
            setMessage("");
        }
    }

    public ByteArrayOutputStream getDownloadedFile() {
        return downloadedFile;
    }

    public void setDownloadedFile(ByteArrayOutputStream downloadedFile) {
        this.downloadedFile = downloadedFile;
    }

    void setDownloadedFile(InputStream inputStream) {
        // A null stream leaves any previously stored body unchanged.
        if (inputStream == null)
            return;
        int nRead;
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            // Reads the body in chunks of up to 1024 bytes. For example, a 2500-byte body may
            // arrive as 1024, 1024 and 452 bytes before read returns -1.
            byte[] data = new byte[1024];
            while ((nRead = inputStream.read(data, 0, data.length)) != -1) {
                buffer.write(data, 0, nRead);
            }
            // The field is assigned only after the whole stream is read. An IOException sets it to
            // null instead and discards any earlier body.
            downloadedFile =buffer;
        } catch (IOException e) {
            downloadedFile = null;
            e.printStackTrace();
        }

    }

}
