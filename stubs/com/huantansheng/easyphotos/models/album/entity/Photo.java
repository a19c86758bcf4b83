// Stand-in for EasyPhotos (com.huantansheng.easyphotos, not served by any registry): one picked photo or video, as a local file.
package com.huantansheng.easyphotos.models.album.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class Photo implements Parcelable {

    /** Path of a readable local file. */
    public String path;
    /** Bytes. */
    public long size;
    /** Whether the user asked to keep the original; the system picker has no such choice, so false. */
    public boolean selectedOriginal;

    public Photo(String path, long size) {
        this.path = path;
        this.size = size;
    }

    protected Photo(Parcel in) {
        path = in.readString();
        size = in.readLong();
        selectedOriginal = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(path);
        dest.writeLong(size);
        dest.writeByte((byte) (selectedOriginal ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Photo> CREATOR = new Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel in) {
            return new Photo(in);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
