/*
 * Payment is one service line of a payment request, parsed from PayRequestService XML nodes and
 * usable in both list views and recycler views. Each kind of view has its own marker: type, an
 * ItemType, for lists and itemType, an int constant, for recyclers. serviceType groups the line by
 * service category.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import java.util.ArrayList;
import java.util.Date;

public class Payment implements XMLObject<Payment>, ListViewItem, ServiceItem, RecyclerViewItem {
    private int Code;
    private long Id;
    private String Name;
    private double PositiveDebt;
    private double NoticeSumm;
    private Date Period;
    /**
     * Changed only through setChanged; setPaid does not touch it, so code that edits the amount
     * must raise this flag itself.
     */
    private boolean isChanged = false;
    private ItemType type = ItemType.data;
    /**
     * Stays HousingUtility until setServiceType is called.
     */
    private ServiceType serviceType = ServiceType.HousingUtility;
    /**
     * Integer view-type constant for RecyclerViewItem, kept separately from the ItemType in type.
     */
    private int itemType = RecyclerViewItem.data;
    private double Paid;

    public Payment() {
    }

    public Payment(ItemType type) {
        this.type = type;
    }

    @Override
    public ArrayList<Payment> parseFromXML(String xmlData) {

        String[] rootNodes = {"PayRequestService"};
        XMLParser parser = new XMLParser(Payment.class, rootNodes);
        return parser.parseFromXML(xmlData);
    }

    public int getCode() {
        return Code;
    }

    public void setCode(int code) {
        Code = code;
    }

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public double getPositiveDebt() {
        return PositiveDebt;
    }

    public void setPositiveDebt(double positiveDebt) {
        PositiveDebt = positiveDebt;
    }

    public double getNoticeSum() {
        return NoticeSumm;
    }

    public void setNoticeSum(double noticeSumm) {
        NoticeSumm = noticeSumm;
    }


    public Date getPeriod() {
        return Period;
    }

    public void setPeriod(Date period) {
        Period = period;
    }

    public boolean isChanged() {
        return isChanged;
    }

    public void setChanged(boolean changed) {
        isChanged = changed;
    }

    public double getPaid() {
        return Paid;
    }

    public void setPaid(double paid) {
        Paid = paid;
    }

    @Override
    public ItemType getType() {
        return this.type;
    }

    @Override
    public void setType(ItemType type) {
        this.type = type;
    }

    @Override
    public ServiceType getServiceType() {
        return serviceType;
    }

    @Override
    public void setServiceType(ServiceType type) {
        serviceType = type;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    @Override
    public void setItemType(int itemType) {
        this.itemType = itemType;
    }
}
