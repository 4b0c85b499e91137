/*
 * Holds a user's profile text (owner's full name, email, contact phone and Snils), built from XML
 * and passed between Android components as a Parcelable. parseFromXML hands the work to XMLParser,
 * which makes one object per GetInfoResult element. It fills the private fields by matching
 * closing tag names to field names, so the capitalized field names must stay equal to the tag
 * names. The three name getters cut a normalized copy of Owner at whitespace and return its first,
 * second or third word.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserInfo implements XMLObject<UserInfo>, Parcelable {

    /**
     * XMLParser finds these fields by exact tag name through reflection, so renaming one leaves it
     * unfilled after parsing.
     */
    private String Owner;
    private String Email;
    private String ContactPhone;
    private String Snils;

    @Override
    public ArrayList<UserInfo> parseFromXML(String xml) {
        String[] startTags = {"GetInfoResult"};
        return new XMLParser<UserInfo>(UserInfo.class, startTags).parseFromXML(xml);
    }

    /**
     * Android uses this creator to rebuild a UserInfo from the parcel that writeToParcel produced.
     */
    public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // The four strings are read back in this same order by the private parcel constructor, so
        // both lists must change together.
        out.writeString(Owner);
        out.writeString(Email);
        out.writeString(ContactPhone);
        out.writeString(Snils);
    }

    private UserInfo(Parcel in) {
        Owner = in.readString();
        Email = in.readString();
        ContactPhone = in.readString();
        Snils = in.readString();
    }

    public UserInfo() {

    }

    public String getOwner() {
        return Owner;
    }

    public void setOwner(String owner) {
        Owner = owner;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    /**
     * Returns the first word of the normalized owner, e.g. "  ivanov ivan petrovich" gives
     * "Ivanov". It returns "" when Owner is null, and also when Owner is blank, because the blank
     * case splits "" into one empty word.
     */
    public String getLastName() {
        String result = "";
        if (getOwner() != null) {
            String[] names = getNormalizeName().split("\\s+");
            if (names.length >= 1)
                result = names[0];
        }

        return result;
    }

    /**
     * Second word of the normalized owner, or "" when there are fewer than two words.
     */
    public String getName() {
        String result = "";
        if (getOwner() != null) {
            String[] names = getNormalizeName().split("\\s+");
            if (names.length >= 2)
                result = names[1];
        }

        return result;
    }

    public String getMiddleName() {
        String result = "";
        if (getOwner() != null) {
            String[] names = getNormalizeName().split("\\s+");
            if (names.length >= 3)
                result = names[2];
        }

        return result;
    }

    public String getContactPhone() {
        // Unlike the other getters, this one returns "" instead of null when no phone was set.
        return ContactPhone != null ? ContactPhone : "";
    }

    public void setContactPhone(String contactPhone) {
        ContactPhone = contactPhone;
    }

    public String getSnils() {
        return Snils;
    }

    public void setSnils(String snils) {
        Snils = snils;
    }

    /**
     * Trims and lowercases the owner, then uppercases the first character and every character
     * right after a space or a dot. For example, "IVANOV i.p." becomes "Ivanov I.P.".
     */
    private String getNormalizeName() {
        if (getOwner() == null || getOwner().trim().equals(""))
            return "";

        String name = getOwner().trim().toLowerCase();
        StringBuilder returnName = new StringBuilder();
        String oldCh;
        returnName.append(name.substring(0, 1).toUpperCase());

        // capitalize every letter that follows a space or a dot
        for (int i = 1; i < name.length(); i++) {
            oldCh = name.substring(i - 1, i);
            if (" ".equals(oldCh) || ".".equals(oldCh)) {
                returnName.append(name.substring(i, i + 1).toUpperCase());
            } else {
                returnName.append(name.substring(i, i + 1));
            }
        }
        return returnName.toString();
    }
}
