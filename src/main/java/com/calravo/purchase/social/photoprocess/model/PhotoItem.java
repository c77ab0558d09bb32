/*
 * Parcelable photo entry holding a URI and a timestamp that secondsSince treats as milliseconds;
 * its natural order puts the newest item first.
 */
package com.calravo.purchase.social.photoprocess.model;

import android.os.Parcel;
import android.os.Parcelable;

public class PhotoItem implements Parcelable, Comparable {
    private String uri;
    private long   timestamp;

    @Override
    public int compareTo(Object another) {
        // With this at 5000 and another at 2000 the result is (2000 - 5000) / 1000 = -3, so the
        // newer item sorts first. Gaps under 1000 give 0 and count as equal.
        return secondsSince((PhotoItem) another);
    }

    public long getTimestamp() {
        return timestamp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order, uri then timestamp, must match the read order in the Parcel
        // constructor.
        dest.writeString(this.uri);
        dest.writeLong(this.timestamp);
    }

    public static final Creator<PhotoItem> CREATOR = new Creator<PhotoItem>() {

        @Override
        public PhotoItem createFromParcel(Parcel source) {
            return new PhotoItem(source);
        }

        @Override
        public PhotoItem[] newArray(int size) {
            return new PhotoItem[size];
        }
    };

    public PhotoItem(Parcel source) {
        this.uri = source.readString();
        this.timestamp = source.readLong();
    }

    public int secondsSince(PhotoItem earlier) {
        // A null argument yields 1 rather than throwing.
        if (null == earlier)
            return 1;
        long earlierTime = earlier.getTimestamp();
        return (int) ((earlierTime - timestamp) / 1000);
    }
}
