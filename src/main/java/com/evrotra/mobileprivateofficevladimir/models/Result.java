/*
 * Generic outcome of a server call, read from XML under any of many response tag names, so one
 * model serves many operations. Numeric fields start at -1 and strings at "", so a value the XML
 * never sets reads back as -1 or "".
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class Result implements XMLObject<Result> {

    private String messageError = "";
    private int statusError = -1;
    private String message = "";
    private int code = -1;
    private int result = -1;
    private String error = "";
    /**
     * The field is a boxed Boolean, so setNeedLogError(null) is accepted and getNeedLogError then
     * returns null.
     */
    private Boolean needLogError = false;

    @Override
    public ArrayList<Result> parseFromXML(String xml) {
        String[] tags = new String[]{"CreateAppealResult", "DeleteLinkedLSResult",
                "GetInfoByAccountNumberResult", "SendMessageToSupportResult",
                "errors", "ChangeFIOAndContactPhoneResult", "ChangeEmailResult",
                "RegistrationWithoutLsResult", "result", "SetCountersIndicationResult",
                "EmailConfirmationResult", "ChangeEmailResponse", "error",
                "RegistrationResult", "GetStatusEmailConfirmResult",
                "OtherGroupForPaymentResult", "CanPayServiceResult"};
        return new XMLParser<Result>(Result.class, tags).parseFromXML(xml);
    }

    /**
     * Returns the message trimmed, and "" when it was set to null; for example "  Error \n"
     * becomes "Error".
     */
    public String getMessageError() {
        return messageError != null ? messageError.trim() : "";
    }

    public void setMessageError(String messageError) {
        this.messageError = messageError;
    }

    public int getStatusError() {
        return statusError;
    }

    public void setStatusError(int statusError) {
        this.statusError = statusError;
    }

    public Boolean getNeedLogError() {return needLogError;}

    public void setNeedLogError(Boolean needLog) {needLogError = needLog;}

    /**
     * Applies the same null and trim handling as getMessageError.
     */
    public String getMessage() {
        return message != null ? message.trim() : "";
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    /**
     * Unlike the two message getters, returns the raw value untrimmed, and null if it was set to
     * null.
     */
    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
