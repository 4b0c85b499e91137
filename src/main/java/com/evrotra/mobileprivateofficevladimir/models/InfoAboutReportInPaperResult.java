/*
 * Holds an account number, an email address and two report flags, parsed by one XMLParser call
 * that accepts either of two start tags, so paper and email report results share this class. Both
 * flags read false until set.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class InfoAboutReportInPaperResult implements XMLObject<InfoAboutReportInPaperResult> {
    private String accountNumber;
    private String email;
    private boolean printReport;
    private boolean needReport;
    /**
     * Works the same for either tag, and no field records which tag the data came from.
     */
    @Override
    public ArrayList<InfoAboutReportInPaperResult> parseFromXML(String xml){
        String[] startTags = { "InfoAboutReportInPaperResult", "InfoAboutReportInEmailResult"};
        XMLParser<InfoAboutReportInPaperResult> parser = new XMLParser<>(InfoAboutReportInPaperResult.class, startTags);
        return parser.parseFromXML(xml);
    }

    public String getAccountNumber() { return accountNumber; }
    public void setAccountNumber(String accountNumber) { this.accountNumber = accountNumber; }
    public String getEmail() { return email; }
    public void setEmail(String email) { this.email = email; }
    public boolean isPrintReport() { return printReport; }
    public void setPrintReport(boolean printReport) { this.printReport = printReport; }
    public boolean isNeedReport() { return needReport; }
    public void setNeedReport(boolean needReport) { this.needReport = needReport; }
}
