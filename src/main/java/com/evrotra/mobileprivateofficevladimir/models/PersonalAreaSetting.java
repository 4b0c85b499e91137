/*
 * Name and value pair of strings, read from XML under the tag "SettingLk" and passed between
 * Android components as a Parcelable. Settings keeps only the pairs whose name matches one of its
 * known setting names.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class PersonalAreaSetting implements XMLObject<PersonalAreaSetting>, Parcelable{

    private String name;
    private String val;

    public PersonalAreaSetting(){}

    @Override
    public ArrayList<PersonalAreaSetting> parseFromXML(String xml) {
        String[] tags = new String[]{"SettingLk"};
        return new XMLParser<PersonalAreaSetting>(PersonalAreaSetting.class, tags).parseFromXML(xml);
    }

    @SuppressWarnings("unused")
    protected PersonalAreaSetting(Parcel in) {
        name = in.readString();
        val = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(val);
    }

    @SuppressWarnings("unused")
    public static final Creator<PersonalAreaSetting> CREATOR = new Creator<PersonalAreaSetting>() {
        @Override
        public PersonalAreaSetting createFromParcel(Parcel in) {
            return new PersonalAreaSetting(in);
        }

        @Override
        public PersonalAreaSetting[] newArray(int size) {
            return new PersonalAreaSetting[size];
        }
    };

    /**
     * Returns 0 because the parcel holds only strings and no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return val;
    }

    public void setValue(String val) {
        this.val = val;
    }
}
