/*
 * Describes a category of feedback message by name and numeric code, built either from XML under
 * the RequestTypes start tag or from a plain array of names.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class FeedbackMessageType implements XMLObject<FeedbackMessageType> {
    private String name;
    private int code;

    public FeedbackMessageType(){}
    private FeedbackMessageType(String name){
        setName(name);
    }
    @Override
    public ArrayList<FeedbackMessageType> parseFromXML(String xml){
        String[] startTags = { "RequestTypes" };
        XMLParser<FeedbackMessageType> parser = new XMLParser<>(FeedbackMessageType.class, startTags);
        return parser.parseFromXML(xml);
    }

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    /**
     * Makes one entry per string, in array order and keeping duplicates; code becomes 7 only when
     * the string contains both Управ and комп and stays 0 otherwise. A null array or a null
     * element throws NullPointerException.
     */
    public static ArrayList<FeedbackMessageType> fromArrayStrings(String[] values){
        ArrayList<FeedbackMessageType> list = new ArrayList<>();
        for (String item : values) {
            FeedbackMessageType type = new FeedbackMessageType(item);
            if(item.contains("Управ") && item.contains("комп"))
                type.setCode(7);
            list.add(type);
        }
        return  list;
    }
}
