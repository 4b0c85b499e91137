/*
 * Carries the error message of a lost-password reply, parsed from LostPasswordResult elements by
 * handing the XML to a new XMLParser for this class.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class LostPasswordResponse implements XMLObject<LostPasswordResponse> {
    private String messageError;

    @Override
    public ArrayList<LostPasswordResponse> parseFromXML(String xml) {
        String[] tags = new String[]{"LostPasswordResult"};
        return new XMLParser<LostPasswordResponse>(LostPasswordResponse.class, tags).parseFromXML(xml);
    }

    public String getMessageError() {
        return messageError;
    }
}
