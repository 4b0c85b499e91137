/*
 * Describes one calculated charge for a service, parsed from XML records under CalcServicesByDay.
 * It carries ids and a code for the service, several name and formula strings, a period date and
 * three decimal amounts. Every member besides parseFromXML is a plain getter or setter with no
 * checks.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;
import java.util.Date;

public class Calculation implements XMLObject<Calculation> {
    /**
     * Id and ServiceId are separate longs; ServiceCode below is an int kept apart from ServiceId.
     */
    private long Id;
    private long ServiceId;
    private String ServiceName;
    private String CalcAlgsName;
    private String CalcAlgChargeFormulaName;
    private String CalcAlgChargeFormula;
    private String Formula;
    private String ProcName;
    private String UiFormula;
    private int ServiceCode;
    /**
     * getPeriod returns, and setPeriod stores, this Date instance itself, so a caller that changes
     * it changes this object too.
     */
    private Date Period;
    /**
     * The doubles default to 0.0 when unset.
     */
    private double ChargeSumm;
    private double Rate;
    private double RateForDay;

    @Override
    public ArrayList<Calculation> parseFromXML(String xml) {
        // One tag name, given to XMLParser together with this class.
        String[] parserObjectTags = new String[] { "CalcServicesByDay" };

        XMLParser<Calculation> parser = new XMLParser<>(Calculation.class, parserObjectTags);

        return parser.parseFromXML(xml);
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getServiceId() {
        return ServiceId;
    }

    public void setServiceId(long serviceId) {
        ServiceId = serviceId;
    }

    public String getServiceName() {
        return ServiceName;
    }

    public void setServiceName(String serviceName) {
        ServiceName = serviceName;
    }

    public String getCalcAlgsName() {
        return CalcAlgsName;
    }

    public void setCalcAlgsName(String calcAlgsName) {
        CalcAlgsName = calcAlgsName;
    }

    public String getCalcAlgChargeFormulaName() {
        return CalcAlgChargeFormulaName;
    }

    public void setCalcAlgChargeFormulaName(String calcAlgChargeFormulaName) {
        CalcAlgChargeFormulaName = calcAlgChargeFormulaName;
    }

    public String getCalcAlgChargeFormula() {
        return CalcAlgChargeFormula;
    }

    public void setCalcAlgChargeFormula(String calcAlgChargeFormula) {
        CalcAlgChargeFormula = calcAlgChargeFormula;
    }

    public String getFormula() {
        return Formula;
    }

    public void setFormula(String formula) {
        Formula = formula;
    }

    public String getProcName() {
        return ProcName;
    }

    public void setProcName(String procName) {
        ProcName = procName;
    }

    public String getUiFormula() {
        return UiFormula;
    }

    public void setUiFormula(String uiFormula) {
        UiFormula = uiFormula;
    }

    public int getServiceCode() {
        return ServiceCode;
    }

    public void setServiceCode(int serviceCode) {
        ServiceCode = serviceCode;
    }

    public Date getPeriod() {
        return Period;
    }

    public void setPeriod(Date period) {
        Period = period;
    }

    public double getChargeSumm() {
        return ChargeSumm;
    }

    public void setChargeSumm(double chargeSumm) {
        ChargeSumm = chargeSumm;
    }

    public double getRate() {
        return Rate;
    }

    public void setRate(double rate) {
        Rate = rate;
    }

    public double getRateForDay() {
        return RateForDay;
    }

    public void setRateForDay(double rateForDay) {
        RateForDay = rateForDay;
    }
}
