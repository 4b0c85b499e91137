/*
 * Model of an id and a name read from XML under "GroupIntem" or "NoticeTemplate", stored in
 * lowercase and capitalized field pairs.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class TypeReport implements XMLObject<TypeReport> {
    private long id;
    private long Id;
    private String name;
    private String Name;

    @Override
    public ArrayList<TypeReport> parseFromXML(String xml) {
        String[] tags = new String[]{"GroupIntem", "NoticeTemplate"};
        return new XMLParser<TypeReport>(TypeReport.class, tags).parseFromXML(xml);
    }

    /**
     * Prefers id when it is positive and falls back to Id otherwise; with id 0 and Id 7 it returns
     * 7.
     */
    public long getId() {
        return id > 0 ? id : Id;
    }

    public void setId(long id) {
        this.id = id;
    }

    /**
     * Prefers a non-empty name and falls back to Name otherwise.
     */
    public String getName() {
        return name != null && !name.isEmpty() ? name : Name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
