/*
 * Wraps one Date read from XML under "GetServerTimeResponse" and can report its day of month.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class ServerTime implements XMLObject<ServerTime>{

    private Date GetServerTimeResult;

    @Override
    public ArrayList<ServerTime> parseFromXML(String xml) {
        String[] tags = new String[]{"GetServerTimeResponse"};
        return new XMLParser<ServerTime>(ServerTime.class, tags).parseFromXML(xml);
    }

    public Date getValue() {
        return GetServerTimeResult;
    }

    public void setValue(Date value) {
        GetServerTimeResult = value;
    }

    /**
     * Uses the default Calendar, so the day follows the device time zone, and the value must be
     * non-null. A date on the 5th gives 5.
     */
    public int getDayOfMonth(){
        Calendar cal = Calendar.getInstance();
        cal.setTime(getValue());

        return cal.get(Calendar.DAY_OF_MONTH);
    }
}
