/*
 * Model for a payment record read from XML: parseFromXML passes the class and the single tag name
 * "obJectModel" to XMLParser and returns the list it yields. It holds three string fields,
 * shtrKod, paySumm and chargeSumm, with plain accessors. The sums stay strings, so any arithmetic
 * on them needs parsing by the caller.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class PaymentVladimir implements  XMLObject<PaymentVladimir> {

    private String shtrKod;
    private String paySumm;
    private String chargeSumm;

    @Override
    public ArrayList<PaymentVladimir> parseFromXML(String xml) {
        String[] tags = new String[]{"obJectModel"};
        return new XMLParser<PaymentVladimir>(PaymentVladimir.class, tags).parseFromXML(xml);
    }

    public String getShtrKod() {
        return shtrKod;
    }

    public void setShtrKod(String shtrKod) {
        this.shtrKod = shtrKod;
    }

    public String getPaySumm() {
        return paySumm;
    }

    public void setPaySumm(String paySumm) {
        this.paySumm = paySumm;
    }

    public String getChargeSumm() {
        return chargeSumm;
    }

    public void setChargeSumm(String chargeSumm) {
        this.chargeSumm = chargeSumm;
    }
}
