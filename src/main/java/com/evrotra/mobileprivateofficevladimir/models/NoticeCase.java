/*
 * Notice case with id, type name and active flag, parsed from NoticeCase elements; Queries sends
 * its id and its type name when requesting an inquiry file.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class NoticeCase implements XMLObject<NoticeCase> {
    private long id;
    private String typeName;
    private boolean active;

    @Override
    public ArrayList<NoticeCase> parseFromXML(String xml) {
        String[] tags = new String[]{"NoticeCase"};
        return new XMLParser<NoticeCase>(NoticeCase.class, tags).parseFromXML(xml);
    }

    public long getId() {
        return id;
    }

    public String getTypeName() {
        return typeName;
    }

    public boolean isActive() {
        return active;
    }
}
