/*
 * Holds one set of dwelling figures parsed from XML records under the BASE tag: text fields,
 * integer counts and two decimal areas. Apart from getAddressName, which turns a null name into an
 * empty string, every member is a plain accessor.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;

public class Apartment implements XMLObject<Apartment>{
    private String UKompany;
    private String ApartmentTerritorialSubdivision;
    private String TypeApart;
    /**
     * The int fields default to 0 and the double fields to 0.0 when never set, so a zero cannot be
     * told apart from a missing value.
     */
    private int ApartmentRoomsCount;
    private int ApartmentFloorHouse;
    private int ApartmentDoorWay;
    private int ApartmentResidentsCount;
    private int ApartmentResidentVacationsCount;
    /**
     * Stored as doubles, so fractional values are kept as given.
     */
    private double ApartmentLiving;
    private double ApartmentAreaTotal;
    private String AddressName;

    @Override
    public ArrayList<Apartment> parseFromXML(String xml) {
        // A single tag name, passed to XMLParser together with this class.
        String[] parserObjectTags = new String[] { "BASE" };

        XMLParser<Apartment> parser = new XMLParser<>(Apartment.class, parserObjectTags);
        return parser.parseFromXML(xml);
    }

    public String getUKompany() {
        return UKompany;
    }

    public void setUKompany(String UKompany) {
        this.UKompany = UKompany;
    }

    public String getApartmentTerritorialSubdivision() {
        return ApartmentTerritorialSubdivision;
    }

    public void setApartmentTerritorialSubdivision(String apartmentTerritorialSubdivision) {
        ApartmentTerritorialSubdivision = apartmentTerritorialSubdivision;
    }

    public String getTypeApart() {
        return TypeApart;
    }

    public void setTypeApart(String typeApart) {
        TypeApart = typeApart;
    }

    public int getApartmentRoomsCount() {
        return ApartmentRoomsCount;
    }

    public void setApartmentRoomsCount(int apartmentRoomsCount) {
        ApartmentRoomsCount = apartmentRoomsCount;
    }

    public int getApartmentFloorHouse() {
        return ApartmentFloorHouse;
    }

    public void setApartmentFloorHouse(int apartmentFloorHouse) {
        ApartmentFloorHouse = apartmentFloorHouse;
    }

    public int getApartmentDoorWay() {
        return ApartmentDoorWay;
    }

    public void setApartmentDoorWay(int apartmentDoorWay) {
        ApartmentDoorWay = apartmentDoorWay;
    }

    public int getApartmentResidentsCount() {
        return ApartmentResidentsCount;
    }

    public void setApartmentResidentsCount(int apartmentResidentsCount) {
        ApartmentResidentsCount = apartmentResidentsCount;
    }

    public int getApartmentResidentVacationsCount() {
        return ApartmentResidentVacationsCount;
    }

    public void setApartmentResidentVacationsCount(int apartmentResidentVacationsCount) {
        ApartmentResidentVacationsCount = apartmentResidentVacationsCount;
    }

    public double getApartmentLiving() {
        return ApartmentLiving;
    }

    public void setApartmentLiving(double apartmentLiving) {
        ApartmentLiving = apartmentLiving;
    }

    public double getApartmentAreaTotal() {
        return ApartmentAreaTotal;
    }

    public void setApartmentAreaTotal(double apartmentAreaTotal) {
        ApartmentAreaTotal = apartmentAreaTotal;
    }

    /**
     * Returns "" when no name was set, so callers can concatenate or measure it without a null
     * check; any other value, blanks included, is returned unchanged.
     */
    public String getAddressName() {
        return AddressName == null ? "" : AddressName;
    }

    public void setAddressName(String addressName) {
        AddressName = addressName;
    }
}
