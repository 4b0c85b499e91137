/*
 * Filters a list of name and value settings down to the names in AvailablePersonalAreaSettings and
 * reads them back as boolean, string or int. Either load must run or the object must be rebuilt
 * from a Parcel before any read, because every read walks the list built there.
 */
package com.evrotra.mobileprivateofficevladimir.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Settings implements Parcelable {

    private ArrayList<PersonalAreaSetting> settings;

    public Settings(){}

    protected Settings(Parcel parcel) {
        settings = parcel.readArrayList(PersonalAreaSetting.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeList(settings);
    }

    @SuppressWarnings("unused")
    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public enum AvailablePersonalAreaSettings {
        FromDayCounterIndication, ToDayCounterIndication
    }

    /**
     * Replaces any earlier list, and every incoming name must be non-null. Settings sharing a name
     * are all kept, but reads return the first one.
     */
    public Settings load(ArrayList<PersonalAreaSetting> settings) {
        this.settings = new ArrayList<>();

        for (PersonalAreaSetting personalAreaSetting : settings) {
            for (AvailablePersonalAreaSettings availablePersonalAreaSetting : AvailablePersonalAreaSettings.values()) {
                if (personalAreaSetting.getName().equals(availablePersonalAreaSetting.name())) {
                    this.settings.add(personalAreaSetting);
                }
            }
        }

        return this;
    }

    /**
     * Scans the list in order and returns the first setting with the requested name, or null if
     * none matches.
     */
    private PersonalAreaSetting readSetting(AvailablePersonalAreaSettings settingName) {

        for (PersonalAreaSetting personalAreaSetting : settings) {
            if (personalAreaSetting.getName().equals(settingName.name())) {
                return personalAreaSetting;
            }
        }

        return null;
    }

    /**
     * A missing setting gives false. Boolean.parseBoolean does not throw and yields true only for
     * "true" in any letter case, so "yes" or "1" read as false.
     */
    public boolean readBooleanSetting(AvailablePersonalAreaSettings settingName) {
        PersonalAreaSetting personalAreaSetting = readSetting(settingName);

        boolean result = false;

        if (personalAreaSetting != null) {
            try {
                result = Boolean.parseBoolean(personalAreaSetting.getValue());
            } catch (Exception ignored) {

            }
        }

        return result;
    }

    /**
     * Returns "" when the setting is missing, but returns the stored value, possibly null, when it
     * is present.
     */
    public String readStringSetting(AvailablePersonalAreaSettings settingName) {
        PersonalAreaSetting personalAreaSetting = readSetting(settingName);

        String result = "";

        if (personalAreaSetting != null) {
            result = personalAreaSetting.getValue();
        }

        return result;
    }

    /**
     * Missing or non-numeric values give -1; for example "15" gives 15, while "15 " and "abc" give
     * -1.
     */
    public int readIntegerSetting(AvailablePersonalAreaSettings settingName) {
        PersonalAreaSetting personalAreaSetting = readSetting(settingName);

        int result = -1;

        if (personalAreaSetting != null) {
            try {
                result = Integer.parseInt(personalAreaSetting.getValue());
            } catch (Exception ignored) {

            }
        }

        return result;
    }
}
