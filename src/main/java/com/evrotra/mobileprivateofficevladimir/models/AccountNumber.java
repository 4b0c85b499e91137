/*
 * Holds one account record from the service, parsed from XML under either of two element names,
 * carried between Android components as a Parcelable, and shown in list adapters with an item
 * type. Identity for equals and hashCode is the account number string alone, while compareTo
 * orders only by the closed flag, so a sort puts open accounts before closed ones. writeToParcel
 * and the Parcel constructor share one field order, and clone gives the copy its own info object.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

//Класс лицевого счета
public class AccountNumber
    implements XMLObject<AccountNumber>, Parcelable, ListViewItem, Cloneable, Comparable<AccountNumber> {
    private long id;
    private long phoneId;
    private long accountId;
    private String accountNumber;
    private boolean isClose;
    /**
     * Nested details; the no-arg constructor fills it with an empty object, but the ItemType
     * constructor leaves it null.
     */
    private AccountNumberInfo info;

    //тип объекта для отображения в списке(используется в адаптерах List-View)
    private ItemType listViewItemType = ItemType.data;

    @Override
    public Object clone() throws CloneNotSupportedException {
        // super.clone already copies every field, and the setters below repeat that; only info
        // gets its own copy, so edits to the copy's info do not reach this object. getInfo must be
        // non-null here.
        AccountNumber copy = (AccountNumber) super.clone();
        copy.setId(getId());
        copy.setPhoneId(getPhoneId());
        copy.setAccountId(getAccountId());
        copy.setAccountNumber(getAccountNumber());
        copy.setClose(isClose());
        copy.setInfo((AccountNumberInfo) getInfo().clone());
        copy.setType(getType());
        return copy;
    }

    @Override
    public String toString() {
        return getAccountNumber();
    }

    public AccountNumber() {
        accountNumber = "";
        info = new AccountNumberInfo();
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: three longs, the number string,
     * a one-element boolean array, then info. A change to one side must be mirrored on the other.
     */
    public AccountNumber(Parcel parcel) {
        id = parcel.readLong();
        phoneId = parcel.readLong();
        accountId = parcel.readLong();
        accountNumber = parcel.readString();
        // The array length must match the length written, which is one.
        boolean[] booleans = new boolean[1];
        parcel.readBooleanArray(booleans);
        isClose = booleans[0];
        info = parcel.readParcelable(AccountNumberInfo.class.getClassLoader());
    }

    /**
     * Builds a row of the given type for list adapters; number and info stay null, so toString
     * returns null and hashCode returns 0.
     */
    public AccountNumber(ItemType type) {
        listViewItemType = type;
    }

    @Override
    public ArrayList<AccountNumber> parseFromXML(String xml) {
        // Two tag names, one per response shape, passed to XMLParser together with this class.
        String[] parserObjectTags = new String[]{"AccountNumbersViewWhithIsClose", "AccountNumbersView"};

        XMLParser<AccountNumber> parser = new XMLParser<>(AccountNumber.class, parserObjectTags);
        return parser.parseFromXML(xml);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeLong(phoneId);
        parcel.writeLong(accountId);
        parcel.writeString(accountNumber);
        parcel.writeBooleanArray(new boolean[]{isClose});
        parcel.writeParcelable(getInfo(), i);
    }

    public static final Creator CREATOR = new Creator() {
        @Override
        public Object createFromParcel(Parcel parcel) {
            return new AccountNumber(parcel);
        }

        @Override
        public Object[] newArray(int i) {
            return new AccountNumber[i];
        }
    };

    /**
     * Compares only the account number strings, so two objects with different ids but the same
     * number are equal; a null number equals only another null number.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null)
            return false;
        String otherNumber = ((AccountNumber)o).getAccountNumber();
        return this.getAccountNumber() == null ? otherNumber == null : this.getAccountNumber().equals(otherNumber);
    }

    @Override
    public int hashCode() {
        return getAccountNumber() == null ? 0 : getAccountNumber().hashCode();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getPhoneId() {
        return phoneId;
    }

    public void setPhoneId(long phoneId) {
        this.phoneId = phoneId;
    }

    public long getAccountId() {
        return accountId;
    }

    public void setAccountId(long accountId) {
        this.accountId = accountId;
    }

    public String getAccountNumber() {
        return accountNumber;
    }

    public void setAccountNumber(String accountNumber) {
        this.accountNumber = accountNumber;
    }

    public boolean isClose() {
        return isClose;
    }

    public void setClose(boolean close) {
        isClose = close;
    }

    public AccountNumberInfo getInfo() {
        return info;
    }

    public void setInfo(AccountNumberInfo info) {
        this.info = info;
    }

    @Override
    public ItemType getType() {
        return listViewItemType;
    }

    @Override
    public void setType(ItemType type) {
        this.listViewItemType = type;
    }

    /**
     * false sorts before true, so open accounts come first; accounts with the same flag compare as
     * 0 whatever their numbers.
     */
    @Override
    public int compareTo(AccountNumber o) {
        return Boolean.compare(this.isClose(), o.isClose());
    }
}
