/*
 * Holds a date range and two list positions, and can be read from XML under the tag
 * "GetClosePeriodResult". Both constructors set the start and end dates. The positions start at -1
 * and change only through their setters. toString formats both dates with the shared displayed
 * date format, and clone returns a copy with its own Date objects.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import com.evrotra.mobileprivateofficevladimir.common.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Period implements XMLObject<Period> {

    private Date start = new Date();
    private Date end = new Date();
    private int fromPosition = -1;
    private int toPosition = -1;

    @SuppressWarnings("unused")
    public Period(){
        Calendar cal = Calendar.getInstance();
        start = cal.getTime();
        end = cal.getTime();
    }

    @SuppressWarnings("unused")
    public Period(Date fromDate, Date toDate){
        setFromDate(fromDate);
        setToDate(toDate);
    }

    @Override
    public ArrayList<Period> parseFromXML(String xml) {
        String[] tags = new String[]{"GetClosePeriodResult"};
        return new XMLParser<Period>(Period.class, tags).parseFromXML(xml);
    }

    public Date getFromDate() {
        return start;
    }

    public void setFromDate(Date fromDate) {
        start = fromDate;
    }

    public Date getToDate() {
        return end;
    }

    public void setToDate(Date toDate) {
        end = toDate;
    }

    /**
     * Returns only the start date; the end date plays no part.
     */
    public Date getPeriod(){
        return getFromDate();
    }

    public int getFromPosition() {
        return fromPosition;
    }

    public void setFromPosition(int fromPosition) {
        this.fromPosition = fromPosition;
    }

    public int getToPosition() {
        return toPosition;
    }

    public void setToPosition(int toPosition) {
        this.toPosition = toPosition;
    }

    @SuppressWarnings("unused")
    @Override
    public String toString(){
        return "c: " + Constants.getDisplayedDateFormat().format(getFromDate()) +
                " по: " + Constants.getDisplayedDateFormat().format(getToDate());
    }

    /**
     * Copies the positions and clones each Date, so changing the copy's dates leaves this period
     * untouched. Both start and end must be non-null here.
     */
    @Override
    public Object clone(){

        Period cloned = new Period();

        cloned.setToPosition(toPosition);
        cloned.setFromPosition(fromPosition);
        cloned.setFromDate((Date) start.clone());
        cloned.setToDate((Date) end.clone());

        return cloned;
    }
}
