/*
 * Model of a resident linked to an apartment, read from XML under the tag "ApartmentResident" and
 * passed between Android components as a Parcelable. It holds ids, display names, numeric codes
 * and four dates. writeToParcel and the Parcel constructor must list the fields in the same order
 * and with the same types. CREATOR is the entry point Android uses to rebuild instances.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

@SuppressWarnings("unused")
public class Resident implements XMLObject<Resident>, Parcelable {

    /**
     * The id fields default to 0 when neither the XML nor a setter sets them.
     */
    private long ApartmentId;
    private long PersonId;
    private long UserId;
    private String ApartmentName;
    private String PersonName;
    private String TypeResidentName;
    private String RelativeName;
    private String Comment;
    private String UserLogin;
    private String UserName;
    /**
     * TypeResidents and Relative are numeric codes kept beside their name fields TypeResidentName
     * and RelativeName; nothing here keeps a code and its name in step.
     */
    private int TypeResidents;
    private int Relative;
    /**
     * Age is stored as given and is not derived from BirthDate.
     */
    private int Age;
    private Date BirthDate;
    private Date FromDate;
    private Date ToDate;
    private Date Created;
    private long Id;

    public Resident(){}

    /**
     * Reads in a fixed order: the four longs ApartmentId, PersonId, UserId and Id, then the seven
     * strings, then the three ints, then the four dates as Serializable values. A new field added
     * here needs the matching write at the same position in writeToParcel.
     */
    public Resident(Parcel parcel) {
        ApartmentId = parcel.readLong();
        PersonId = parcel.readLong();
        UserId = parcel.readLong();
        Id = parcel.readLong();
        ApartmentName = parcel.readString();
        PersonName = parcel.readString();
        TypeResidentName = parcel.readString();
        RelativeName = parcel.readString();
        Comment = parcel.readString();
        UserLogin = parcel.readString();
        UserName = parcel.readString();
        TypeResidents = parcel.readInt();
        Relative = parcel.readInt();
        Age = parcel.readInt();
        // Dates come back through Java serialization, so the cast to Date matches what
        // writeToParcel stored.
        BirthDate = (Date) parcel.readSerializable();
        FromDate = (Date) parcel.readSerializable();
        ToDate = (Date) parcel.readSerializable();
        Created = (Date) parcel.readSerializable();

    }

    @Override
    public ArrayList<Resident> parseFromXML(String xml) {
        String[] tags = new String[]{"ApartmentResident"};
        return new XMLParser<Resident>(Resident.class, tags).parseFromXML(xml);
    }

    public long getApartmentId() {
        return ApartmentId;
    }

    public void setApartmentId(long apartmentId) {
        ApartmentId = apartmentId;
    }

    public long getPersonId() {
        return PersonId;
    }

    public void setPersonId(long personId) {
        PersonId = personId;
    }

    public long getUserId() {
        return UserId;
    }

    public void setUserId(long userId) {
        UserId = userId;
    }

    public String getApartmentName() {
        return ApartmentName;
    }

    public void setApartmentName(String apartmentName) {
        ApartmentName = apartmentName;
    }

    public String getPersonName() {
        return PersonName;
    }

    public void setPersonName(String personName) {
        PersonName = personName;
    }

    public String getTypeResidentName() {
        return TypeResidentName;
    }

    public void setTypeResidentName(String typeResidentName) {
        TypeResidentName = typeResidentName;
    }

    public String getRelativeName() {
        return RelativeName;
    }

    public void setRelativeName(String relativeName) {
        RelativeName = relativeName;
    }

    public String getComment() {
        return Comment;
    }

    public void setComment(String comment) {
        Comment = comment;
    }

    public String getUserLogin() {
        return UserLogin;
    }

    public void setUserLogin(String userLogin) {
        UserLogin = userLogin;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public int getTypeResidents() {
        return TypeResidents;
    }

    public void setTypeResidents(int typeResidents) {
        TypeResidents = typeResidents;
    }

    public int getRelative() {
        return Relative;
    }

    public void setRelative(int relative) {
        Relative = relative;
    }

    public int getAge() {
        return Age;
    }

    public void setAge(int age) {
        Age = age;
    }

    public Date getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(Date birthDate) {
        BirthDate = birthDate;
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

    public long getId() {
        return Id;
    }

    public void setId(long id) {
        Id = id;
    }

    /**
     * Raw Creator used by Android to rebuild Resident instances. createFromParcel defers to the
     * Parcel constructor, and newArray makes a Resident array of the given size.
     */
    public static final Creator CREATOR = new Creator() {

        @Override
        public Resident createFromParcel(Parcel in) {
            return new Resident(in);
        }

        @Override
        public Resident[] newArray(int size) {
            return new Resident[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(ApartmentId);
        parcel.writeLong(PersonId);
        parcel.writeLong(UserId);
        parcel.writeLong(Id);
        parcel.writeString(ApartmentName);
        parcel.writeString(PersonName);
        parcel.writeString(TypeResidentName);
        parcel.writeString(RelativeName);
        parcel.writeString(Comment);
        parcel.writeString(UserLogin);
        parcel.writeString(UserName);
        parcel.writeInt(TypeResidents);
        parcel.writeInt(Relative);
        parcel.writeInt(Age);
        // Date is Serializable, so each date is written whole through serialization rather than as
        // a long.
        parcel.writeSerializable(BirthDate);
        parcel.writeSerializable(FromDate);
        parcel.writeSerializable(ToDate);
        parcel.writeSerializable(Created);
    }

    /**
     * Returns 0 since no file descriptors are written into the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }
}
