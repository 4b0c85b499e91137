/*
 * Id and name of a notice template setting, parsed from NoticeTemplateSetting elements; its id is
 * sent as settingId when a report is requested by id.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class NoticeSetting implements XMLObject<NoticeSetting> {
    private long id;
    private String name;

    @Override
    public ArrayList<NoticeSetting> parseFromXML(String xml) {
        String[] tags = new String[]{"NoticeTemplateSetting"};
        return new XMLParser<NoticeSetting>(NoticeSetting.class, tags).parseFromXML(xml);
    }

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
