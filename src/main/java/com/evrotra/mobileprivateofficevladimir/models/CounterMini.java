/*
 * Holds a compact view of one metering device with its previous and new readings, and can be
 * passed between Android components as a Parcelable. The parcel constructor must read fields in
 * exactly the order writeToParcel writes them, and CREATOR is how Android rebuilds instances from
 * a parcel. parseFromXML fills lists from XML through XMLParser using the single start tag
 * InputCounterModel. getCounterTypeNameExtended combines the name fields into one display label.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class CounterMini implements XMLObject<CounterMini>, Parcelable {
    private long apartmentId;
    private long id;
    private double oldVal;
    private double newVal;
    private double consumption;
    private Date oldDate;
    private Date newDate;
    private String typeOldIndication;
    private String typeNewIndication;
    private String counterNumber;

    private String counterName; //имя в личном кабинете
    private String typeScale; //Сезонность
    private String serviceTypeName;
    private String counterTypeName;

    /**
     * Public no-argument constructor that leaves every field at its default; the parcel
     * constructor below is the other way to create one.
     */
    public CounterMini() {

    }
    /**
     * Reads in the same order writeToParcel writes: two longs, three doubles, two serialized
     * Dates, six strings, then counterSize. A new field must be read and written at the same
     * position in both methods, or every later value is read from the wrong bytes.
     */
    protected CounterMini(Parcel in) {
        this.apartmentId = in.readLong();
        this.id = in.readLong();
        this.oldVal = in.readDouble();
        this.newVal = in.readDouble();
        this.consumption = in.readDouble();
        this.oldDate = (Date)in.readSerializable();
        this.newDate = (Date)in.readSerializable();
        this.typeOldIndication = in.readString();
        this.typeNewIndication = in.readString();
        this.counterNumber = in.readString();
        this.counterName = in.readString();
        // serviceTypeName comes before typeScale here and in writeToParcel, unlike the field
        // declarations; only the order of the calls matters, not the declaration order.
        this.serviceTypeName = in.readString();
        this.typeScale = in.readString();
        this.counterTypeName = in.readString();
        this.counterSize = in.readInt();
    }
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.apartmentId);
        dest.writeLong(this.id);
        dest.writeDouble(this.oldVal);
        dest.writeDouble(this.newVal);
        dest.writeDouble(this.consumption);
        // Dates go through writeSerializable, so a null Date comes back as null and a set one as a
        // Date with the same time.
        dest.writeSerializable(this.oldDate);
        dest.writeSerializable(this.newDate);
        dest.writeString(this.typeOldIndication);
        dest.writeString(this.typeNewIndication);
        dest.writeString(this.counterNumber);
        dest.writeString(this.counterName);
        dest.writeString(this.serviceTypeName);
        dest.writeString(this.typeScale);
        dest.writeString(this.counterTypeName);
        dest.writeInt(this.counterSize);
    }
    /**
     * Returns 0 because no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name; newArray only allocates an empty array of the requested size.
     */
    public static final Parcelable.Creator<CounterMini> CREATOR = new Parcelable.Creator<CounterMini>() {
        @Override
        public CounterMini createFromParcel(Parcel in) {
            return new CounterMini(in);
        }
        @Override
        public CounterMini[] newArray(int size) {
            return new CounterMini[size];
        }
    };

    /**
     * Declared after CREATOR but still written and read last in the parcel.
     */
    private int counterSize;

    /**
     * Ignores this instance's fields; the start tag name goes to a new XMLParser for CounterMini
     * and its list is returned as is.
     */
    @Override
    public ArrayList<CounterMini> parseFromXML(String xml){
        String[]startTags = { "InputCounterModel" };
        XMLParser<CounterMini> parser = new XMLParser<>(CounterMini.class, startTags);
        return parser.parseFromXML(xml);
    }

    /**
     * counterName leads the label when it is neither null nor empty, with the type in parentheses;
     * otherwise the type itself leads. The type is counterTypeName when non-empty, else
     * serviceTypeName, and a non-empty typeScale is appended after a comma. Example: counterName
     * Kitchen, counterTypeName Cold water and typeScale Winter give Kitchen (Cold water), Winter.
     * With counterName, counterTypeName and typeScale all empty and serviceTypeName Heating, the
     * result is just Heating.
     */
    public String getCounterTypeNameExtended() {
        if(getCounterTypeName() != null && !getCounterTypeName().isEmpty()) {
            if(getCounterName() != null && !getCounterName().isEmpty()) {
                if(getTypeScale() != null && !getTypeScale().isEmpty()) {
                    return getCounterName() + " (" + getCounterTypeName() + "), " + getTypeScale();
                }
                return getCounterName() + " (" + getCounterTypeName() + ")";
            }
            else {
                if(getTypeScale() != null && !getTypeScale().isEmpty()) {
                    return getCounterTypeName() +  ", " + getTypeScale();
                }
                return getCounterTypeName();
            }
        }
        else {
            // serviceTypeName is not checked in this branch, so a null value is joined in as the
            // text null, or returned as null on the last line.
            if(getCounterName() != null && !getCounterName().isEmpty()) {
                if(getTypeScale() != null && !getTypeScale().isEmpty()) {
                    return getCounterName() + " (" + getServiceTypeName() + "), " + getTypeScale();
                }
                return getCounterName() + " (" + getServiceTypeName() + ")";
            }
            else {
                if(getTypeScale() != null && !getTypeScale().isEmpty()) {
                    return getServiceTypeName() +  ", " + getTypeScale();
                }
                return getServiceTypeName();
            }
        }
    }

    public long getApartmentId() {
        return apartmentId;
    }
    public void setApartmentId(long apartmentId) {
        this.apartmentId = apartmentId;
    }
    public long getId() {
        return id;
    }
    public void setId(long id) {
        this.id = id;
    }
    public double getOldVal() {
        return oldVal;
    }
    public void setOldVal(double oldVal) {
        this.oldVal = oldVal;
    }
    public double getNewVal() {
        return newVal;
    }
    public void setNewVal(double newVal) {
        this.newVal = newVal;
    }
    public double getConsumption() {
        return consumption;
    }
    public void setConsumption(double consumption) {
        this.consumption = consumption;
    }
    public Date getOldDate() {
        return oldDate;
    }
    public void setOldDate(Date oldDate) {
        this.oldDate = oldDate;
    }
    public Date getNewDate() {
        return newDate;
    }
    public void setNewDate(Date newDate) {
        this.newDate = newDate;
    }
    public String getTypeOldIndication() {
        return typeOldIndication;
    }
    public void setTypeOldIndication(String typeOldIndication) {
        this.typeOldIndication = typeOldIndication;
    }
    public String getTypeNewIndication() {
        return typeNewIndication;
    }
    public void setTypeNewIndication(String typeNewIndication) {
        this.typeNewIndication = typeNewIndication;
    }
    public String getCounterNumber() { return counterNumber; }
    public void setCounterNumber(String counterNumber) { this.counterNumber = counterNumber; }
    public String getCounterName() { return counterName; }
    public void setCounterName(String counterName) { this.counterName = counterName; }
    public String getTypeScale() { return typeScale; }
    public void setTypeScale(String typeScale) { this.typeScale = typeScale; }
    public String getServiceTypeName() { return serviceTypeName; }
    public void setServiceTypeName(String serviceTypeName) { this.serviceTypeName = serviceTypeName; }
    public String getCounterTypeName() { return counterTypeName; }
    public void setCounterTypeName(String counterTypeName) { this.counterTypeName = counterTypeName; }
    public int getCounterSize() { return counterSize; }
    public void setCounterSize(int counterSize) { this.counterSize = counterSize; }
}
