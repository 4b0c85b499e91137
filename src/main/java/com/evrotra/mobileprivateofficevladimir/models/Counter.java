/*
 * Holds one metering device record (identifiers, names, coefficients, dates and a remote-reading
 * flag) as a plain bean of paired getters and setters. Lists of these beans come from
 * parseFromXML, which hands the XML and a set of start tag names to XMLParser and returns its
 * result without touching the instance it is called on. No accessor reads any other field, so
 * setters can be called in any order. An unset field keeps the Java default: 0 for numbers, null
 * for text and dates, false for the flag.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;
import java.util.Date;

public class Counter implements XMLObject<Counter> {
    /**
     * Identifier kept as a long, like the other ids except counterTypeId and maddleTypeId, which
     * are int and so take only int values through their setters.
     */
    private long counterId;
    private long apartmentId;// Лицевой счет квартиры
    private String counterName; // Наименование прибора учета
    private String counterNumber; // Номер прибора учета
    private String markName; // Марка счётчика
    private String counterTypeName;// Тип счётчика
    private String maddleTypeName;// Тип среды
    private String counterServiceTypeName; // Тип услуги

    private long markId;
    /**
     * lastCheckIntervalId and the From/To indication and date fields below describe one check
     * interval, but each is set on its own and nothing checks that the To values come after or
     * above the From values.
     */
    private long lastCheckIntervalId;
    private long counterServiceTypeId;
    /**
     * oldCounterId is stored apart from counterId; no method here relates or compares the two.
     */
    private long oldCounterId;
    private int counterSize;
    private int counterTypeId;
    private int maddleTypeId;

    private double factor;  //Коэфициент самого прибора учета
    private double lastCheckIntervalFromIndication;  //Показания при последней поверке
    private double lastCheckIntervalToIndication;
    private double power;  //Коэффициент трансформации прмбора учета

    /**
     * Every Date field keeps the very object the setter received and its getter returns that same
     * object with no copy, so changing a returned Date changes this counter.
     */
    private Date stampDate; // Дата опломбирования
    private Date dateb; // Дата установки ПУ
    private Date datee; //  Дата окончания срока действия ПУ
    private Date datec;  //дата действия ПУ
    private Date lastCheckIntervalFromDate;
    private Date lastCheckIntervalToDate;
    private Date liquidationRefDate;
    private Date dateSealing;

    /**
     * Stays false until setRemotelyRemoteIndications(true) is called.
     */
    private boolean isRemotelyRemoteIndications = false;

    /**
     * Builds a fresh XMLParser for Counter with three start tag names and returns whatever list it
     * produces; no field of this instance is read or written, so any Counter, even a new empty
     * one, can serve as the entry point.
     */
    @Override
    public ArrayList<Counter> parseFromXML(String xml){
        // The names are passed to the parser exactly as written, including the casing of
        // obJectModel, so a change in spelling changes what the parser is given.
        String[]startTags = {"ApartmentCounterIndicationInputView", "InputCounterModel", "obJectModel"};
        XMLParser<Counter> parser = new XMLParser<>(Counter.class, startTags);
        return parser.parseFromXML(xml);
    }
    public long getCounterId() {
        return counterId;
    }
    public void setCounterId(long counterId) {
        this.counterId = counterId;
    }
    public long getApartmentId() {
        return apartmentId;
    }
    public void setApartmentId(long apartmentId) {
        this.apartmentId = apartmentId;
    }
    public long getMarkId() {
        return markId;
    }
    public void setMarkId(long markId) {
        this.markId = markId;
    }
    public long getLastCheckIntervalId() {
        return lastCheckIntervalId;
    }
    public void setLastCheckIntervalId(long lastCheckIntervalId) {
        this.lastCheckIntervalId = lastCheckIntervalId;
    }
    public long getCounterServiceTypeId() {
        return counterServiceTypeId;
    }
    public void setCounterServiceTypeId(long counterServiceTypeId) {
        this.counterServiceTypeId = counterServiceTypeId;
    }
    public long getOldCounterId() {
        return oldCounterId;
    }
    public void setOldCounterId(long oldCounterId) {
        this.oldCounterId = oldCounterId;
    }
    public String getCounterName() {return counterName;}
    public void setCounterName(String counterName) {this.counterName = counterName;}
    public String getCounterNumber() {return counterNumber;}
    public void setCounterNumber(String counterNumber) {this.counterNumber = counterNumber;}
    public String getMarkName() {
        return markName;
    }
    public void setMarkName(String markName) {
        this.markName = markName;
    }
    public String getCounterTypeName() {
        return counterTypeName;
    }
    public void setCounterTypeName(String counterTypeName) {
        this.counterTypeName = counterTypeName;
    }
    public String getMaddleTypeName() {
        return maddleTypeName;
    }
    public void setMaddleTypeName(String maddleTypeName) {
        this.maddleTypeName = maddleTypeName;
    }
    public String getCounterServiceTypeName() {
        return counterServiceTypeName;
    }
    public void setCounterServiceTypeName(String counterServiceTypeName) {
        this.counterServiceTypeName = counterServiceTypeName;
    }
    /**
     * counterSize is a plain int with no range check, so any value the setter gets, including 0 or
     * a negative number, is kept.
     */
    public int getCounterSize() {
        return counterSize;
    }
    public void setCounterSize(int counterSize) {
        this.counterSize = counterSize;
    }
    public int getCounterTypeId() {
        return counterTypeId;
    }
    public void setCounterTypeId(int counterTypeId) { this.counterTypeId = counterTypeId; }
    public int getMaddleTypeId() {
        return maddleTypeId;
    }
    public void setMaddleTypeId(int maddleTypeId) {
        this.maddleTypeId = maddleTypeId;
    }
    /**
     * factor and power are independent doubles; no method in this class applies either one to a
     * reading.
     */
    public double getFactor() {return factor;}
    public void setFactor(double factor) {this.factor = factor;}
    public double getLastCheckIntervalFromIndication() { return lastCheckIntervalFromIndication; }
    public void setLastCheckIntervalFromIndication(double lastCheckIntervalFromIndication) { this.lastCheckIntervalFromIndication = lastCheckIntervalFromIndication; }
    public double getLastCheckIntervalToIndication() { return lastCheckIntervalToIndication; }
    public void setLastCheckIntervalToIndication(double lastCheckIntervalToIndication) { this.lastCheckIntervalToIndication = lastCheckIntervalToIndication; }
    public double getPower() { return power; }
    public void setPower(double power) { this.power = power; }
    public Date getStampDate() { return stampDate; }
    public void setStampDate(Date stampDate) { this.stampDate = stampDate; }
    public Date getDateb() { return dateb; }
    public void setDateb(Date dateb) { this.dateb = dateb; }
    public Date getDatee() { return datee; }
    public void setDatee(Date datee) { this.datee = datee; }
    public Date getDatec() { return datec; }
    public void setDatec(Date datec) { this.datec = datec; }
    public Date getLastCheckIntervalFromDate() { return lastCheckIntervalFromDate; }
    public void setLastCheckIntervalFromDate(Date lastCheckIntervalFromDate) { this.lastCheckIntervalFromDate = lastCheckIntervalFromDate; }
    public Date getLastCheckIntervalToDate() { return lastCheckIntervalToDate; }
    public void setLastCheckIntervalToDate(Date lastCheckIntervalToDate) { this.lastCheckIntervalToDate = lastCheckIntervalToDate; }
    public Date getLiquidationRefDate() { return liquidationRefDate; }
    public void setLiquidationRefDate(Date liquidationRefDate) { this.liquidationRefDate = liquidationRefDate; }
    public Date getDateSealing() { return dateSealing; }
    public void setDateSealing(Date dateSealing) { this.dateSealing = dateSealing; }
    /**
     * The getter keeps the is prefix of the field name while the setter drops it; both act on the
     * same isRemotelyRemoteIndications field.
     */
    public boolean isRemotelyRemoteIndications() { return isRemotelyRemoteIndications; }
    public void setRemotelyRemoteIndications(boolean remotelyRemoteIndications) { isRemotelyRemoteIndications = remotelyRemoteIndications; }
}
