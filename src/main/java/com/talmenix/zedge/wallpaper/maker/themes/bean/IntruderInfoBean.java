/*
 * Holds one record made of an id, an attempt count, a timestamp, a latitude and longitude and a
 * photo path, and passes it between Android components as a Parcel. writeToParcel and the Parcel
 * constructor handle the fields in the same order, and CREATOR builds instances through that
 * constructor.
 */
package com.talmenix.zedge.wallpaper.maker.themes.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class IntruderInfoBean implements Parcelable {
    /**
     * A bean from the no-argument constructor has recordId -1 and attemptCount 0, while the other
     * fields keep the Java defaults of 0, 0.0 and null.
     */
    public long recordId = -1L;  // 记录ID
    public int attemptCount = 0; // 尝试次数
    public long timestamp;       // 时间戳
    public double latitude;      // 纬度
    public double longitude;     // 经度
    public String photoPath;     // 照片路径

    public IntruderInfoBean() {
    }

    /**
     * Reads in exactly the order writeToParcel writes; reordering either side would shift every
     * later value into the wrong field.
     */
    protected IntruderInfoBean(Parcel in) {
        recordId = in.readLong();
        attemptCount = in.readInt();
        timestamp = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        photoPath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(recordId);
        dest.writeInt(attemptCount);
        dest.writeLong(timestamp);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(photoPath);
    }

    public static final Creator<IntruderInfoBean> CREATOR = new Creator<IntruderInfoBean>() {
        @Override
        public IntruderInfoBean createFromParcel(Parcel in) {
            return new IntruderInfoBean(in);
        }

        @Override
        public IntruderInfoBean[] newArray(int size) {
            return new IntruderInfoBean[size];
        }
    };
}
