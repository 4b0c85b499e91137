/*
 * Contact record with name, phone, email and url. parseFromXML uses no instance state: it passes
 * the XML and the Contact tag to a new XMLParser for this class and returns the list that parser
 * builds.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class Contact implements XMLObject<Contact> {
    private String name;
    private String phone;
    private String email;
    private String url;

    @Override
    public ArrayList<Contact> parseFromXML(String xml) {
        String[] tags = new String[]{"Contact"};
        return new XMLParser<Contact>(Contact.class, tags).parseFromXML(xml);
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getUrl() {
        return url;
    }
}
