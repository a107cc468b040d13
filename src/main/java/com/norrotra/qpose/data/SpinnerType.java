package com.norrotra.qpose.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a choice list (province, city, bank): its row id, name, code (value) and, for a
 * city, its city code (description).
 */
public final class SpinnerType implements Parcelable {

	public static final Parcelable.Creator CREATOR = new SpinnerTypeCreator();

	int id;
	String name;
	String value;
	String description;

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return value;
	}

	public void setCode(String code) {
		this.value = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityCode() {
		return description;
	}

	public void setCityCode(String cityCode) {
		this.description = cityCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** In the order SpinnerTypeCreator reads: id, name, value, description. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(value);
		dest.writeString(description);
	}
}
