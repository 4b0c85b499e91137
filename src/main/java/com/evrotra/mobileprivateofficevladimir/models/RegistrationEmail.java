/*
 * Single-field model holding an email address, read from XML by passing the tag
 * "LogOnForAllResult" to XMLParser; the email stays null until set.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class RegistrationEmail implements XMLObject<RegistrationEmail> {

    private String email;

    @Override
    public ArrayList<RegistrationEmail> parseFromXML(String xml) {
        String[] tags = new String[]{"LogOnForAllResult"};
        return new XMLParser<RegistrationEmail>(RegistrationEmail.class, tags).parseFromXML(xml);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
