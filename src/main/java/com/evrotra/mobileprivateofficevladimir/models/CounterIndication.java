/*
 * Holds one reading of a metering device as a bean with paired getters and setters, and builds
 * lists of such readings from XML through parseFromXML. That method gives XMLParser the class and
 * the single start tag name ApartmentCounterIndication. Fields carry capitalised names while
 * accessors use the usual camel case, and no accessor touches any field but its own.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;
import java.util.Date;

public class CounterIndication implements XMLObject<CounterIndication> {
    private long Id;
    /**
     * Val and PrevVal are kept as doubles next to their dates ValDate and PrevValDate; the class
     * never derives any of them from another.
     */
    private double Val;
    private double PrevVal;
    private String ValTypeName;
    private String Comment;
    private String CounterTypeName;
    private String CounterName;
    private String SourseValName;
    private String UserName;
    /**
     * Consumption is held as text, unlike the numeric readings, so it is not recomputed from Val
     * and PrevVal here and holds whatever string the setter receives.
     */
    private String Consumption;
    private Date ValDate;
    private Date PrevValDate;
    private Date Created;

    /**
     * Uses no instance state, so a new empty CounterIndication can be created just to call it; the
     * returned list comes straight from the parser.
     */
    @Override
    public ArrayList<CounterIndication> parseFromXML(String xml){
        String[]startTags = {"ApartmentCounterIndication"};
        XMLParser<CounterIndication> parser = new XMLParser<>(CounterIndication.class, startTags);
        return parser.parseFromXML(xml);
    }
    public long getId() {
        return Id;
    }
    public void setId(long id) {
        Id = id;
    }
    public double getVal() {
        return Val;
    }
    public void setVal(double val) {
        Val = val;
    }
    public double getPrevVal() {
        return PrevVal;
    }
    public void setPrevVal(double prevVal) {
        PrevVal = prevVal;
    }
    public String getValTypeName() {
        return ValTypeName;
    }
    public void setValTypeName(String valTypeName) {
        ValTypeName = valTypeName;
    }
    public String getComment() {
        return Comment;
    }
    public void setComment(String comment) {
        Comment = comment;
    }
    public String getCounterTypeName() {
        return CounterTypeName;
    }
    public void setCounterTypeName(String counterTypeName) {
        CounterTypeName = counterTypeName;
    }
    public String getCounterName() {
        return CounterName;
    }
    public void setCounterName(String counterName) {
        CounterName = counterName;
    }
    public String getSourseValName() {
        return SourseValName;
    }
    public void setSourseValName(String sourseValName) {
        SourseValName = sourseValName;
    }
    public String getUserName() {
        return UserName;
    }
    public void setUserName(String userName) {
        UserName = userName;
    }
    public String getConsumption() {
        return Consumption;
    }
    public void setConsumption(String consumption) {
        Consumption = consumption;
    }
    public Date getValDate() {
        return ValDate;
    }
    public void setValDate(Date valDate) {
        ValDate = valDate;
    }
    public Date getPrevValDate() {
        return PrevValDate;
    }
    public void setPrevValDate(Date prevValDate) {
        PrevValDate = prevValDate;
    }
    public Date getCreated() {
        return Created;
    }
    public void setCreated(Date created) {
        Created = created;
    }
}
