/*
 * Model of a service linked to an account, read from XML by passing the tag "AccountService" to
 * XMLParser. It carries an id, ten name strings, three double rates and three dates, all filled
 * through setters or parsing with no logic between them. Unlike Resident, it has no Parcelable
 * support.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;
import java.util.Date;

public class Service implements XMLObject<Service> {

    /**
     * Defaults to 0 when never set.
     */
    private long Id;
    private String ServiceTypeName;
    /**
     * The short and long forms of a name are separate fields, and neither is derived from the
     * other, so a missing one stays null.
     */
    private String ServiceShortName;
    private String ServiceLongName;
    private String OrgName;
    /**
     * Same short and long pair pattern as the service names, with each field set on its own.
     */
    private String HouseHolderShortName;
    private String HouseHolderLongName;
    private String UnitName;
    private String AlgorithmName;
    private String ServiceTypeGroupName;
    private String ExecutorGisName;
    /**
     * The three rates are primitive doubles, so an absent rate reads as 0.0, not null, and callers
     * cannot tell an unset rate from a zero rate.
     */
    private double CurrentRate;
    private double LastRate;
    private double ServiceNormRate;
    /**
     * The dates stay null until set, so code that formats them needs a null check.
     */
    private Date Created;
    private Date FromDate;
    private Date ToDate;

    @Override
    public ArrayList<Service> parseFromXML(String xml) {
        String[] tags = new String[]{"AccountService"};
        return new XMLParser<Service>(Service.class, tags).parseFromXML(xml);
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getServiceTypeName() {
        return ServiceTypeName;
    }

    public void setServiceTypeName(String serviceTypeName) {
        ServiceTypeName = serviceTypeName;
    }

    public String getServiceShortName() {
        return ServiceShortName;
    }

    public void setServiceShortName(String serviceShortName) {
        ServiceShortName = serviceShortName;
    }

    public String getServiceLongName() {
        return ServiceLongName;
    }

    public void setServiceLongName(String serviceLongName) {
        ServiceLongName = serviceLongName;
    }

    public String getOrgName() {
        return OrgName;
    }

    public void setOrgName(String orgName) {
        OrgName = orgName;
    }

    public String getHouseHolderShortName() {
        return HouseHolderShortName;
    }

    public void setHouseHolderShortName(String houseHolderShortName) {
        HouseHolderShortName = houseHolderShortName;
    }

    public String getHouseHolderLongName() {
        return HouseHolderLongName;
    }

    public void setHouseHolderLongName(String houseHolderLongName) {
        HouseHolderLongName = houseHolderLongName;
    }

    public String getUnitName() {
        return UnitName;
    }

    public void setUnitName(String unitName) {
        UnitName = unitName;
    }

    public String getAlgorithmName() {
        return AlgorithmName;
    }

    public void setAlgorithmName(String algorithmName) {
        AlgorithmName = algorithmName;
    }

    public String getServiceTypeGroupName() {
        return ServiceTypeGroupName;
    }

    public void setServiceTypeGroupName(String serviceTypeGroupName) {
        ServiceTypeGroupName = serviceTypeGroupName;
    }

    public String getExecutorGisName() {
        return ExecutorGisName;
    }

    public void setExecutorGisName(String executorGisName) {
        ExecutorGisName = executorGisName;
    }

    /**
     * Returns the stored double as is, with no rounding; display formatting is left to the caller.
     */
    public double getCurrentRate() {
        return CurrentRate;
    }

    public void setCurrentRate(double currentRate) {
        CurrentRate = currentRate;
    }

    public double getLastRate() {
        return LastRate;
    }

    public void setLastRate(double lastRate) {
        LastRate = lastRate;
    }

    public double getServiceNormRate() {
        return ServiceNormRate;
    }

    public void setServiceNormRate(double serviceNormRate) {
        ServiceNormRate = serviceNormRate;
    }

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    /**
     * FromDate and ToDate are stored as given; nothing here checks that FromDate is not after
     * ToDate.
     */
    public Date getFromDate() {
        return FromDate;
    }

    public void setFromDate(Date fromDate) {
        FromDate = fromDate;
    }

    public Date getToDate() {
        return ToDate;
    }

    public void setToDate(Date toDate) {
        ToDate = toDate;
    }
}
