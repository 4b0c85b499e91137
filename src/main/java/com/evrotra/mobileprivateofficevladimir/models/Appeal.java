/*
 * Wraps one string value parsed from XML elements tagged "string", exposing it both as the name
 * and as the displayed name.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class Appeal implements XMLObject<Appeal>, ObjectWithName {
    /**
     * Backing field for getName and setName; it is null until set.
     */
    private String string;

    @Override
    public ArrayList<Appeal> parseFromXML(String xml) {
        String[] parserObjectTags = new String[] { "string" };
        XMLParser<Appeal> parser = new XMLParser<>(Appeal.class, parserObjectTags);
        return parser.parseFromXML(xml);
    }

    public String getName() {
        return string;
    }

    public void setName(String name) {
        this.string = name;
    }

    @Override
    public String getDisplayedName() {
        return getName();
    }
}
