/*
 * PaymentSetting gathers the settings for one payment, parsed from paymentSettings XML: request
 * ids, amounts, option flags, the period being paid and the payment agents together with the id of
 * the selected one. Two periods are derived lazily and cached on first read: selectedPeriod from
 * periodPayment, and periodRange as the year ending at maxPaymentPeriond. Several fields have two
 * accessor pairs with different spellings (paySumm and PaySum, FKRrequestId and FKRRequestId,
 * maxPaymentPeriond and MaxPaymentPeriod) that read and write the same field.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import com.evrotra.mobileprivateofficevladimir.common.Constants;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PaymentSetting implements XMLObject<PaymentSetting> {
    private long requestId; //сервисный RequestID
    private long FKRrequestId; //сервисный RequestID для ФКР
    private long selectPaymentServiceId; //id выбранной платёжной системы
    private Date maxPaymentPeriond; //максимально допустимый период оплаты
    private String whatWePay; //что мы оплачиваем
    private double paySumm; // сумма к оплате
    private double paySummKapRem; // сумма к оплате за капремонт
    private String message; //текстовое сообщение

    private boolean withClose;
    private boolean withPeny;
    private boolean withFKR;
    private boolean paymentByService;
    private boolean insurance; //надо ли давать страховку
    private double payComm;
    private String email;
    private Date periodPayment;
    private Period selectedPeriod;
    private Period periodRange;
    /**
     * Starts true; only setPaymentAvailable changes it.
     */
    private boolean isPaymentAvailable = true;
    private ArrayList<PaymentAgent> paymentAgents;


    public PaymentSetting() {
    }

    @Override
    public ArrayList<PaymentSetting> parseFromXML(String xmlData) {
        String[] rootNodes = {"paymentSettings"};
        String[] stopTags = {"services"};
        // The parser starts at paymentSettings nodes and is given services as a stop tag; this
        // instance's own fields are not read.
        XMLParser parser = new XMLParser(PaymentSetting.class, rootNodes, stopTags);
        return parser.parseFromXML(xmlData);
    }

    public long getFKRrequestId() {
        return FKRrequestId;
    }

    public void setFKRrequestId(long FKRrequestId) {
        this.FKRrequestId = FKRrequestId;
    }

    public long getSelectPaymentServiceId() {
        return selectPaymentServiceId;
    }

    public void setSelectPaymentServiceId(long selectPaymentServiceId) {
        this.selectPaymentServiceId = selectPaymentServiceId;
    }

    public Date getMaxPaymentPeriond() {
        return maxPaymentPeriond;
    }

    public void setMaxPaymentPeriond(Date maxPaymentPeriond) {
        this.maxPaymentPeriond = maxPaymentPeriond;
    }

    public String getWhatWePay() {
        return whatWePay;
    }

    public void setWhatWePay(String whatWePay) {
        this.whatWePay = whatWePay;
    }

    public double getPaySumm() {
        return paySumm;
    }

    public void setPaySumm(double paySumm) {
        this.paySumm = paySumm;
    }

    public double getPaySummKapRem() {
        return paySummKapRem;
    }

    public void setPaySummKapRem(double paySummKapRem) {
        this.paySummKapRem = paySummKapRem;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isPaymentAvailable() {
        return isPaymentAvailable;
    }

    public void setPaymentAvailable(boolean paymentAvailable) {
        isPaymentAvailable = paymentAvailable;
    }

    public double getTotalPaySum() {
        // Picks one amount rather than adding them: a positive paySumm wins, otherwise
        // paySummKapRem is returned. With paySumm 100 and paySummKapRem 40 the result is 100; with
        // 0 and 40 it is 40. A negative paySumm also falls through to the second amount.
        if (getPaySum() > 0) {
            return getPaySum();
        } else {
            return getPaySumKapRem();
        }
    }

    public double getPaySum() {
        return paySumm;
    }

    public void setPaySum(double paySum) {
        paySumm = paySum;
    }

    public double getPaySumKapRem() {
        return paySummKapRem;
    }

    /**
     * The argument is a boxed Double that is unboxed on assignment, so passing null throws
     * NullPointerException.
     */
    public void setPaySumKapRem(Double paySumKapRem) {
        paySummKapRem = paySumKapRem;
    }

    public double getPayComm() {
        return payComm;
    }

    public void setPayComm(double payComm) {
        this.payComm = payComm;
    }

    public boolean isInsurance() {
        return insurance;
    }

    public void setInsurance(boolean insurance) {
        this.insurance = insurance;
    }

    public boolean isWithClose() {
        return withClose;
    }

    public void setWithClose(boolean withClose) {
        this.withClose = withClose;
    }

    public boolean isWithPeny() {
        return withPeny;
    }

    public void setWithPeny(boolean withPeny) {
        this.withPeny = withPeny;
    }

    public boolean isPaymentByService() {
        return paymentByService;
    }

    public void setPaymentByService(boolean paymentByService) {
        this.paymentByService = paymentByService;
    }

    public boolean isWithFKR() {
        return withFKR;
    }

    public void setWithFKR(boolean withFKR) {
        this.withFKR = withFKR;
    }

    private Date getMaxPaymentPeriod() {
        return maxPaymentPeriond;
    }

    private void setMaxPaymentPeriod(Date maxPaymentPeriod) {
        this.maxPaymentPeriond = maxPaymentPeriod;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public long getRequestId() {
        return requestId;
    }

    private void setRequestId(long requestId) {
        this.requestId = requestId;
    }

    /**
     * Null or blank text leaves requestId unchanged; "123" stores 123, and text that is not a
     * whole number, such as "12a", stores -1.
     */
    public void setRequestId(String requestId) {
        if (requestId != null && !requestId.trim().equals("")) {
            long result;
            try {
                result = Long.parseLong(requestId);
            } catch (NumberFormatException e) {
                result = -1;
            }
            setRequestId(result);
        }
    }

    public long getFKRRequestId() {
        return FKRrequestId;
    }

    private void setFKRRequestId(long FKRRequestId) {
        // A value above -1 is stored; -1 or anything smaller reassigns the field to itself, so the
        // previous id is kept.
        this.FKRrequestId = FKRRequestId > -1 ? FKRRequestId : FKRrequestId;
    }

    /**
     * Unlike the long setter, a parse failure stores -1 directly, so "x" gives -1 while "-5"
     * leaves the old id in place; null or blank text changes nothing.
     */
    public void setFKRRequestId(String FKRRequestId) {
        if (FKRRequestId != null && !FKRRequestId.trim().equals("")) {
            try {
                setFKRRequestId(Long.parseLong(FKRRequestId));
            } catch (NumberFormatException e) {
                this.FKRrequestId = -1;
            }
        }
    }

    public Period getSelectedPeriod() {
        // Built once, with both from and to set to separate copies of periodPayment, then cached,
        // so later calls to setPeriodPayment do not rebuild it. Returns null while selectedPeriod
        // and periodPayment are both null.
        if (selectedPeriod == null) {
            if (getPeriodPayment() != null) {
                Period period = new Period();
                period.setFromDate((Date) getPeriodPayment().clone());
                period.setToDate((Date) getPeriodPayment().clone());
                selectedPeriod = period;
            }
        }
        return selectedPeriod;
    }

    public Date getPeriodPayment() {
        return periodPayment;
    }

    public void setPeriodPayment(Date periodPayment) {
        this.periodPayment = periodPayment;
    }

    /**
     * Parsing is left to Constants.parseServerDate, whose result replaces the current date.
     */
    public void setPeriodPayment(String stringValue) {
        periodPayment = Constants.parseServerDate(stringValue);
    }

    public ArrayList<PaymentAgent> getPaymentAgents() {
        return this.paymentAgents;
    }

    public void setPaymentAgents(ArrayList<PaymentAgent> paymentAgents) {
        this.paymentAgents = paymentAgents;
    }

    public PaymentAgent getSelectedPaymentAgent() {
        // Linear search for the agent whose paymentServiceId equals selectPaymentServiceId, with
        // the int widened to long for the comparison. The first match is returned, and null when
        // none matches. paymentAgents must be set beforehand, because a null list throws
        // NullPointerException.
        if (getPaymentAgents().size() > 0) {
            for (int i = 0; i < getPaymentAgents().size(); i++) {
                PaymentAgent pa = getPaymentAgents().get(i);
                if (pa.getPaymentServiceId() == getSelectPaymentServiceId()) {
                    return pa;
                }
            }
        }
        return null;
    }

    public void setSelectedPeriod(Period period) {
        selectedPeriod = period;
    }

    public Period getPeriodRange() {
        // Built once from maxPaymentPeriond: the start is the same moment one calendar year
        // earlier in the default time zone, and the end is a copy of the maximum. It is cached
        // afterwards and stays null while no maximum is set.
        if (periodRange == null) {
            if (getMaxPaymentPeriod() != null) {
                Period period = new Period();
                Calendar beginDate = Calendar.getInstance();
                beginDate.setTime(getMaxPaymentPeriod());
                beginDate.add(Calendar.YEAR, -1);
                period.setFromDate(beginDate.getTime());
                period.setToDate((Date) getMaxPaymentPeriod().clone());
                periodRange = period;
            }
        }
        return periodRange;
    }

    private void setPeriodRange(Period periodRange) {
        this.periodRange = periodRange;
    }

    @Override
    public Object clone() {
        PaymentSetting ps = null;
        try {
            ps = (PaymentSetting) super.clone();
            ps.setSelectedPeriod((Period) getSelectedPeriod().clone());
            ps.setPeriodRange((Period) getPeriodRange().clone());
            ps.setRequestId(getRequestId());
            ps.setFKRRequestId(getFKRRequestId());
            ps.setPaymentAgents((ArrayList<PaymentAgent>) getPaymentAgents().clone());
            ps.setEmail(getEmail());
            ps.setMaxPaymentPeriod((Date) getMaxPaymentPeriod().clone());
            ps.setInsurance(isInsurance());
            ps.setWithClose(isWithClose());
            ps.setWithPeny(isWithPeny());
            ps.setPaymentByService(isPaymentByService());
            ps.setPaySum(getPaySum());
            ps.setPaySumKapRem(getPaySumKapRem());
            ps.setPayComm(getPayComm());
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return new PaymentSetting();
        }
        return ps;
    }

    public int getSelectedPaymentAgentIndex() {
        // Returns 0 both when the first agent matches and when none matches, so a caller cannot
        // tell a miss from a match in first place.
        for (int i = 0; i < paymentAgents.size(); i++) {
            if (paymentAgents.get(i).getPaymentServiceId() == selectPaymentServiceId) {
                return i;
            }
        }
        return 0;
    }

    public static boolean isPrepay(String paymentAction) {
        // A substring test on the constant name, so any action containing prepay matches,
        // including prepayKapRem and prepayHot. A null argument throws NullPointerException.
        return paymentAction.contains(PaymentActions.prepay.name());
    }

    /**
     * isPrepay compares these constant names as text, so renaming prepay changes which actions
     * count as prepayment.
     */
    public enum PaymentActions {
        prepay, prepayKapRem, CloseServices, changeSumm, Insurance, WithPeny, db, prepayHot
    }

}
