/*
 * Carries three decimal amounts parsed from XML records tagged CalcCommissionsResult, with plain
 * accessors and no arithmetic of its own; nothing here ties summcomm to summ or comm.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class CalcCommissionsResult implements XMLObject<CalcCommissionsResult> {
    /**
     * All three are doubles, so amounts are subject to binary floating-point rounding and default
     * to 0.0 when unset.
     */
    private double comm;
    private double summ;
    private double summcomm;

    @Override
    public ArrayList<CalcCommissionsResult> parseFromXML(String xml) {
        String[] parserObjectTags = new String[] { "CalcCommissionsResult" };
        XMLParser<CalcCommissionsResult> parser = new XMLParser<>(CalcCommissionsResult.class, parserObjectTags);
        return parser.parseFromXML(xml);
    }

    public double getComm() {
        return comm;
    }

    public void setComm(double comm) {
        this.comm = comm;
    }

    public double getSumm() {
        return summ;
    }

    public void setSumm(double summ) {
        this.summ = summ;
    }

    public double getSummcomm() {
        return summcomm;
    }

    public void setSummcomm(double summcomm) {
        this.summcomm = summcomm;
    }
}
