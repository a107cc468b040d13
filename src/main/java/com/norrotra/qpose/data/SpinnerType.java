package com.norrotra.qpose.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of a choice list (province, city, bank): its row id, name, code and, for a city, its
 * city code.
 */
public final class SpinnerType implements Parcelable {

	public static final Parcelable.Creator CREATOR = new SpinnerTypeCreator();

	int id;
	String name;
	String code;
	String cityCode;

	public void setId(int id) {
		this.id = id;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCityCode() {
		return cityCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/** In the order SpinnerTypeCreator reads: id, name, code, cityCode. */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(id);
		dest.writeString(name);
		dest.writeString(code);
		dest.writeString(cityCode);
	}
}
