/*
 * Key/value pair that can travel in a Parcel: writeToParcel writes the key and then the value, and
 * CREATOR reads them back in that order, because Java evaluates constructor arguments left to
 * right.
 */
package com.evrotra.mobileprivateofficevladimir.webService;

import android.os.Parcel;
import android.os.Parcelable;

public class CustomHTMLField implements Parcelable {
	private String key;
	private String value;

	public static final Creator<CustomHTMLField> CREATOR = new Creator<CustomHTMLField>() {
		@Override
		public CustomHTMLField createFromParcel(Parcel in) {
			// Swapping either the writes or these reads would swap key and value after
			// unparcelling.
			return new CustomHTMLField(in.readString(), in.readString());
		}

		@Override
		public CustomHTMLField[] newArray(int size) {
			return new CustomHTMLField[size];
		}
	};

	public CustomHTMLField(String key, String value) {
		this.key = key;
		this.value = value;
	}

	public String getKey() {
		return key;
	}

	public String getValue() {
		return value;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(key);
		parcel.writeString(value);
	}
}
