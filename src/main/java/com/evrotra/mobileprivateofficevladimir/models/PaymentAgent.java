/*
 * PaymentAgent describes one payment agent parsed from MiniPayAgent XML nodes: flags for Apple
 * Pay, Google Pay, Samsung Pay, regular and sbp payments, the allowed amount bounds, a bank code
 * and commission settings. clone makes an independent copy by setting every field again on a new
 * object.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class PaymentAgent implements XMLObject<PaymentAgent> {
    private int id;
    /**
     * PaymentSetting looks agents up by this value, comparing it with its selectPaymentServiceId;
     * it is separate from id.
     */
    private int paymentServiceId;
    private String name;
    private boolean applePay;
    private boolean googlePay;
    private boolean samsungPay;
    private boolean regular;
    private boolean sbp; // по системе быстрых платежей
    private String typePay;
    /**
     * The amount bounds are stored exactly as parsed; nothing here checks that the minimum does
     * not exceed the maximum.
     */
    private double minSumPay;
    private double maxSumPay;
    private int bankCode;
    private boolean showComission;
    private boolean resposeComissionSum;
    private boolean hasServiceComission;
    private boolean hasBankComission;
    /**
     * Commission figures are kept as parsed; this class does no commission arithmetic with them.
     */
    private double minCom;
    private double maxCom;
    private double persentCom;

    public PaymentAgent() {
    }

    @Override
    public ArrayList<PaymentAgent> parseFromXML(String xmlData) {
        String[] rootNodes = {"MiniPayAgent"};
        String[] stopTags = {"payAgent"};
        XMLParser parser = new XMLParser(PaymentAgent.class, rootNodes, stopTags);
        return parser.parseFromXML(xmlData);
    }

    public boolean isSbp() {
        return sbp;
    }

    public void setSbp(boolean sbp) {
        this.sbp = sbp;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isApplePay() {
        return applePay;
    }

    public void setApplePay(boolean applePay) {
        this.applePay = applePay;
    }

    public boolean isGooglePay() {
        return googlePay;
    }

    public void setGooglePay(boolean googlePay) {
        this.googlePay = googlePay;
    }

    public boolean isSamsungPay() {
        return samsungPay;
    }

    public void setSamsungPay(boolean samsungPay) {
        this.samsungPay = samsungPay;
    }

    public boolean isRegular() {
        return regular;
    }

    public void setRegular(boolean regular) {
        this.regular = regular;
    }

    public int getPaymentServiceId() {
        return paymentServiceId;
    }

    public void setPaymentServiceId(int paymentServiceId) {
        this.paymentServiceId = paymentServiceId;
    }

    public String getTypePay() {
        return typePay;
    }

    public void setTypePay(String typePay) {
        this.typePay = typePay;
    }

    public double getMinSumPay() {
        return minSumPay;
    }

    public void setMinSumPay(double minSumPay) {
        this.minSumPay = minSumPay;
    }

    public double getMaxSumPay() {
        return maxSumPay;
    }

    public void setMaxSumPay(double maxSumPay) {
        this.maxSumPay = maxSumPay;
    }

    public int getBankCode() {
        return bankCode;
    }

    public void setBankCode(int bankCode) {
        this.bankCode = bankCode;
    }

    public boolean isShowComission() {
        return showComission;
    }

    public void setShowComission(boolean showComission) {
        this.showComission = showComission;
    }

    public boolean isResposeComissionSum() {
        return resposeComissionSum;
    }

    public void setResposeComissionSum(boolean responseComissionSum) {
        this.resposeComissionSum = responseComissionSum;
    }

    public boolean isHasServiceComission() {
        return hasServiceComission;
    }

    public void setHasServiceComission(boolean hasServiceComission) {
        this.hasServiceComission = hasServiceComission;
    }

    public boolean isHasBankComission() {
        return hasBankComission;
    }

    public void setHasBankComission(boolean hasBankComission) {
        this.hasBankComission = hasBankComission;
    }

    public double getMinCom() {
        return minCom;
    }

    public void setMinCom(double minCom) {
        this.minCom = minCom;
    }

    public double getMaxCom() {
        return maxCom;
    }

    public void setMaxCom(double maxCom) {
        this.maxCom = maxCom;
    }

    public double getPersentCom() {
        return persentCom;
    }

    public void setPersentCom(double persentCom) {
        this.persentCom = persentCom;
    }

    @Override
    protected Object clone() {
        PaymentAgent pa = new PaymentAgent();
        pa.setId(getId());
        pa.setPaymentServiceId(getPaymentServiceId());
        pa.setName(getName());
        pa.setTypePay(getTypePay());
        pa.setMinSumPay(getMinSumPay());
        pa.setMaxSumPay(getMaxSumPay());
        pa.setBankCode(getBankCode());
        pa.setApplePay(isApplePay());
        pa.setGooglePay(isGooglePay());
        pa.setSamsungPay(isSamsungPay());
        pa.setRegular(isRegular());
        pa.setSbp(isSbp());
        pa.setShowComission(isShowComission());
        pa.setResposeComissionSum(isResposeComissionSum());
        pa.setHasServiceComission(isHasServiceComission());
        pa.setHasBankComission(isHasBankComission());
        pa.setMinCom(getMinCom());
        pa.setMaxCom(getMaxCom());
        pa.setPersentCom(getPersentCom());
        return pa;
    }
}
