/*
 * Wraps one commission amount, parsed from GetCommisionResponse XML or built from a double, and
 * exposes it through getCommission and setCommission.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class Commission implements XMLObject<Commission>{
    /**
     * The field name differs from the accessor names; the no-arg constructor leaves it at 0.0.
     */
    private double GetCommisionResult;

    public Commission() {}

    public Commission(double commission) {
        GetCommisionResult = commission;
    }

    @Override
    public ArrayList<Commission> parseFromXML(String xml) {
        String[] parserObjectTags = new String[] { "GetCommisionResponse" };
        XMLParser<Commission> parser = new XMLParser<>(Commission.class, parserObjectTags);
        return parser.parseFromXML(xml);
    }
    public double getCommission() {
        return GetCommisionResult;
    }

    public void setCommission(double commission) {
        this.GetCommisionResult = commission;
    }

    @Override
    public String toString(){
        // Concatenating with "" uses Double.toString, so 10 becomes "10.0" and 12.5 stays "12.5".
        return getCommission() + "";
    }
}
