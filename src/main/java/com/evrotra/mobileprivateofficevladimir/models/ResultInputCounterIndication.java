/*
 * Holds the message returned after counter readings are sent, parsed from
 * ResultInputCounterIndication elements; the field keeps its capitalized name Message and is read
 * through getMessage.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class ResultInputCounterIndication implements XMLObject<ResultInputCounterIndication> {
    private String Message;

    @Override
    public ArrayList<ResultInputCounterIndication> parseFromXML(String xml) {
        String[] tags = new String[]{"ResultInputCounterIndication"};
        return new XMLParser<ResultInputCounterIndication>(ResultInputCounterIndication.class, tags).parseFromXML(xml);
    }

    public String getMessage() {
        return Message;
    }
}
