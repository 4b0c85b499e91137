/*
 * Holds the integer result of a password change parsed from ChangePasswordResponse XML;
 * isSuccessfully reads 0 as success and any other value as failure.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class ChangePasswordResponse implements XMLObject<ChangePasswordResponse> {
    /**
     * Defaults to 0, so an object whose result was never set also reports success.
     */
    private int ChangePasswordResult;

    @Override
    public ArrayList<ChangePasswordResponse> parseFromXML(String xml) {
        String[] parserObjectTags = new String[] { "ChangePasswordResponse" };

        XMLParser<ChangePasswordResponse> parser = new XMLParser<>(ChangePasswordResponse.class, parserObjectTags);

        return parser.parseFromXML(xml);
    }

    public int getChangePasswordResult() {
        return ChangePasswordResult;
    }

    public void setChangePasswordResult(int changePasswordResult) {
        ChangePasswordResult = changePasswordResult;
    }

    public boolean isSuccessfully() { return getChangePasswordResult() == 0; }
}
