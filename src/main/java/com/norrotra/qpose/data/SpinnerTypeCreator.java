package com.norrotra.qpose.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Parcelable creator for SpinnerType objects.
 */
final class SpinnerTypeCreator implements Parcelable.Creator {
    @Override
    public final Object createFromParcel(Parcel parcel) {
        // Parcel values must be read in the order they were written: id, then name, code and
        // cityCode.
        SpinnerType type = new SpinnerType();
        type.id = parcel.readInt();
        type.name = parcel.readString();
        type.code = parcel.readString();
        type.cityCode = parcel.readString();
        return type;
    }

    @Override
    public final Object[] newArray(int size) {
        return new SpinnerType[size];
    }
}
