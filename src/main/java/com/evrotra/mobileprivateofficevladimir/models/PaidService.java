/*
 * PaidService carries a paid amount for one service code and accepts that amount either as a
 * double or as text.
 */
package com.evrotra.mobileprivateofficevladimir.models;

public class PaidService {

    private long Id;
    private long Code;
    private double Paid;


    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getCode() {
        return Code;
    }

    public void setCode(long code) {
        Code = code;
    }

    public double getPaid() {
        return Paid;
    }

    public void setPaid(double paid) {
        Paid = paid;
    }

    /**
     * Null or blank text gives 0, and a decimal comma is turned into a dot, so "12,50" becomes
     * 12.5. Text that is still not a number throws NumberFormatException.
     */
    public void setPaid(String paid) {
        double result = 0;
        if (paid != null && !paid.trim().equals("")) {
            result = Double.parseDouble(paid.replace(",", "."));
        }
        setPaid(result);
    }

    @Override
    public String toString() {
        return String.valueOf(getCode()) + " sum = " + String.valueOf(Paid);
    }
}
