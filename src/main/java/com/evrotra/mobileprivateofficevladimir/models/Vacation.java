/*
 * Plain record of one vacation entry for a resident, filled by XMLParser from each
 * ApartmentResidentVacation element. Fields are set by reflection when a closing tag has the same
 * name, so field names must match the tag names. The field types must be ones XMLParser converts:
 * long and int are parsed as numbers with 0 for empty text, Date goes through
 * Constants.parseServerDate, and String becomes "" when the element has no text. The rest are
 * getters and setters with no extra logic.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;
import java.util.Date;

public class Vacation implements XMLObject<Vacation> {

    /**
     * Empty or missing Id text leaves 0 here, because XMLParser substitutes "0" before parsing.
     */
    private long Id;
    private long ResidentId;
    private int VacationFasetId;
    /**
     * All four Date fields receive whatever Constants.parseServerDate returns for the element
     * text.
     */
    private Date FromDate;
    private Date ToDate;
    private Date Created;
    private Date DateDoc;
    private String PersonName;
    private String VacationFasetName;
    private String Comment;

    @Override
    public ArrayList<Vacation> parseFromXML(String xml) {
        // Each ApartmentResidentVacation element starts a new Vacation in the returned list.
        String[] startTags = {"ApartmentResidentVacation"};
        return new XMLParser<Vacation>(Vacation.class, startTags).parseFromXML(xml);
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public long getResidentId() {
        return ResidentId;
    }

    public void setResidentId(long residentId) {
        ResidentId = residentId;
    }

    public int getVacationFasetId() {
        return VacationFasetId;
    }

    public void setVacationFasetId(int vacationFasetId) {
        VacationFasetId = vacationFasetId;
    }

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

    public Date getCreated() {
        return Created;
    }

    public void setCreated(Date created) {
        Created = created;
    }

    public Date getDateDoc() {
        return DateDoc;
    }

    public void setDateDoc(Date dateDoc) {
        DateDoc = dateDoc;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getVacationFasetName() {
        return VacationFasetName;
    }

    public void setVacationFasetName(String vacationFasetName) {
        VacationFasetName = vacationFasetName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }
}
