/*
 * A Parcelable with no state: writeToParcel writes nothing and CREATOR returns a new empty
 * instance. Because the constructor is private, instances can only come from CREATOR.
 */
package com.mivorio.dev743291.app864706;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Parcelable.Creator<AudioItem> CREATOR = new Parcelable.Creator<AudioItem>() {
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {}

    private AudioItem(){}
}
