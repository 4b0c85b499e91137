/*
 * Groups the parts of a chosen address: an Area, plus LocalAddress values for locality, street,
 * house and apartment. It has plain getters and setters and does no parsing of its own.
 */
package com.evrotra.mobileprivateofficevladimir.models;

public class Address implements ObjectWithName {
    private Area area;
    private LocalAddress locality;
    private LocalAddress street;
    private LocalAddress house;
    private LocalAddress apartment;

    public Area getArea() {
        return area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public LocalAddress getLocality() {
        return locality;
    }

    public void setLocality(LocalAddress locality) {
        this.locality = locality;
    }

    public LocalAddress getStreet() {
        return street;
    }

    public void setStreet(LocalAddress street) {
        this.street = street;
    }

    public LocalAddress getHouse() {
        return house;
    }

    public void setHouse(LocalAddress house) {
        this.house = house;
    }

    public LocalAddress getApartment() {
        return apartment;
    }

    public void setApartment(LocalAddress apartment) {
        this.apartment = apartment;
    }

    /**
     * Returns null rather than text composed from the parts, so this type supplies no displayed
     * name.
     */
    @Override
    public String getDisplayedName() {
        return null;
    }
}
