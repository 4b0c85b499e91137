/*
 * Holds the details of one account (owner, address parts and a closed flag), parsed from XML,
 * passed through Parcels and copied by AccountNumber.clone. Besides plain accessors it derives
 * display text. getNormalizeName and getNormalizeAddress lowercase the stored text and capitalise
 * word starts. The three name-part getters split the normalised owner on whitespace and pick one
 * token by position. writeToParcel and the private Parcel constructor share one fixed field order.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//Класс информации по лицевому счету
public class AccountNumberInfo
        implements XMLObject<AccountNumberInfo>, Parcelable, Cloneable {
    private String address;//Адрес
    private String owner;//Собственник
    private String houseGuid;
    private String room;
    private String number;
    private String accountNumber;//Лицевой счет
    private String city;//Город
    private String street;//Улица
    private String house;//Дом
    private String fullAddress;//Полный адрес
    private int numberBase;
    /**
     * Own closed flag, kept apart from AccountNumber's flag; nothing here sets one from the other.
     */
    private boolean isClose;

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, and all are strings or primitives, so the setter
        // calls only restate the shallow copy; the result shares no mutable state with this
        // object.
        AccountNumberInfo accountNumberInfo = (AccountNumberInfo) super.clone();
        accountNumberInfo.setAddress(getAddress());
        accountNumberInfo.setOwner(getOwner());
        accountNumberInfo.setHouseGuid(getHouseGuid());
        accountNumberInfo.setRoom(getRoom());
        accountNumberInfo.setNumber(getNumber());
        accountNumberInfo.setAccountNumber(getAccountNumber());
        accountNumberInfo.setCity(getCity());
        accountNumberInfo.setStreet(getStreet());
        accountNumberInfo.setHouse(getHouse());
        accountNumberInfo.setFullAddress(getFullAddress());
        accountNumberInfo.setNumberBase(getNumberBase());
        accountNumberInfo.setClose(isClose());
        return accountNumberInfo;
    }

    public AccountNumberInfo() {
        super();
    }

    /**
     * Private, so only CREATOR calls it. Reads the ten strings, the int and the one-element
     * boolean array in the order writeToParcel writes them.
     */
    private AccountNumberInfo(Parcel parcel) {
        setAddress(parcel.readString());
        setOwner(parcel.readString());
        setHouseGuid(parcel.readString());
        setRoom(parcel.readString());
        setNumber(parcel.readString());
        setAccountNumber(parcel.readString());
        setCity(parcel.readString());
        setStreet(parcel.readString());
        setHouse(parcel.readString());
        setFullAddress(parcel.readString());
        setNumberBase(parcel.readInt());
        boolean[] values = new boolean[1];
        parcel.readBooleanArray(values);
        setClose(values[0]);
    }

    @Override
    public ArrayList<AccountNumberInfo> parseFromXML(String xml) {
        // Two tag names passed to XMLParser together with this class.
        String[] parserObjectTags = new String[]{"Lsinfo", "GetInfoByAccountNumberResult"};

        XMLParser<AccountNumberInfo> parser = new XMLParser<>(AccountNumberInfo.class, parserObjectTags);
        return parser.parseFromXML(xml);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(getAddress());
        parcel.writeString(getOwner());
        parcel.writeString(getHouseGuid());
        parcel.writeString(getRoom());
        parcel.writeString(getNumber());
        parcel.writeString(getAccountNumber());
        parcel.writeString(getCity());
        parcel.writeString(getStreet());
        parcel.writeString(getHouse());
        parcel.writeString(getFullAddress());
        parcel.writeInt(getNumberBase());
        parcel.writeBooleanArray(new boolean[] {isClose()});
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new AccountNumberInfo(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new AccountNumberInfo[i];
        }
    };

    /**
     * Token 0 of the normalised owner split on runs of whitespace, or empty when owner is null;
     * for "aaa bbb ccc" this yields "Aaa".
     */
    public String getLastName() {
        String lastName = "";
        if (getOwner() != null) {
            String[] fio = getNormalizeName().split("\\s+");

            if (fio.length >= 1)
                lastName = fio[0];
        }
        return lastName;
    }

    /**
     * Token 1; for "aaa bbb ccc" this gives "Bbb", and for a one-word owner it stays empty because
     * the length check fails.
     */
    public String getName() {
        String name = "";
        if (getOwner() != null) {
            String[] fio = getNormalizeName().split("\\s+");

            if (fio.length >= 2)
                name = fio[1];
        }
        return name;
    }

    /**
     * Token 2; needs at least three tokens, otherwise empty.
     */
    public String getMiddleName() {
        String middleName = "";
        if (getOwner() != null) {
            String[] fio = getNormalizeName().split("\\s+");

            if (fio.length >= 3)
                middleName = fio[2];
        }
        return middleName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public String getHouseGuid() {
        return houseGuid;
    }

    public void setHouseGuid(String houseGuid) {
        this.houseGuid = houseGuid;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getStreet() {
        return street;
    }

    public void setStreet(String street) {
        this.street = street;
    }

    public String getHouse() {
        return house;
    }

    public void setHouse(String house) {
        this.house = house;
    }

    public String getFullAddress() {
        return fullAddress;
    }

    public void setFullAddress(String fullAddress) {
        this.fullAddress = fullAddress;
    }

    public int getNumberBase() {
        return numberBase;
    }

    public void setNumberBase(int numberBase) {
        this.numberBase = numberBase;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    /**
     * Uses address when set and falls back to fullAddress only when address is null; an empty
     * chosen string also gives "". After lowercasing, the first character and every character
     * right after a space are uppercased, so "ul. new 5a" becomes "Ul. New 5a". Unlike in
     * getNormalizeName, a dot does not start a word here.
     */
    public String getNormalizeAddress() {
        if (getAddress() == null && getFullAddress() == null)
            return "";
        String address = getAddress() != null ?
                getAddress().toLowerCase() :
                getFullAddress().toLowerCase();
        if (address.isEmpty())
            return "";
        StringBuilder builder = new StringBuilder();
        builder.append(address.substring(0, 1).toUpperCase());

        for(int i = 1; i < address.length(); i++){
            if (" ".equals(address.substring(i - 1, i)))
                builder.append(address.substring(i, i + 1).toUpperCase());
            else
                builder.append(address.substring(i, i + 1));
        }
        return builder.toString();
    }

    /**
     * Lowercases the owner, then uppercases the first character and any character that follows a
     * space or a dot, so "aaa b.c." becomes "Aaa B.C."; a null or empty owner gives "".
     */
    public String getNormalizeName() {
        if (getOwner() != null) {
            String name = getOwner().toLowerCase();
            if (name.isEmpty())
                return "";
            StringBuilder builder = new StringBuilder();
            builder.append(name.substring(0, 1).toUpperCase());

            // Looks at one character at a time through one-character substrings, starting at index
            // 1 because index 0 was handled above.
            for(int i = 1; i < name.length(); i++){
                if (" ".equals(name.substring(i - 1, i))
                        || ".".equals(name.substring(i - 1, i)))
                    builder.append(name.substring(i, i + 1).toUpperCase());
                else
                    builder.append(name.substring(i, i + 1));
            }
            return builder.toString();
        }
        return "";
    }
}
