/*
 * Carries one place, with its coordinates, kind and time stamp, between the database, search
 * results and activities. Parcelable lets it travel in intent extras, as NavigationActivity reads
 * it. The Parcel constructor and writeToParcel must use the same field order, because a Parcel
 * holds values without names.
 */
package com.zh.base.db.table;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A saved place. type: "0" saved place (history, address book), "1" home, "2" company, "3" the
 * current location.
 */
public class SearchInfo implements Parcelable {

    private String uuid;
    private String name;
    private String vicinity;
    /**
     * Defaults to 0.0 when never set, and is written to parcels and the database as such.
     */
    private double lat;
    private double lng;
    private String type;
    /**
     * Sort key for the newest-first queries in SearchInfoDbEngine.
     */
    private long timeStamp;

    public SearchInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; swapping two reads of the same
     * type, such as lat and lng, would silently swap their values.
     */
    protected SearchInfo(Parcel in) {
        uuid = in.readString();
        name = in.readString();
        vicinity = in.readString();
        lat = in.readDouble();
        lng = in.readDouble();
        type = in.readString();
        timeStamp = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // 顺序须与 SearchInfo(Parcel) 一致
        dest.writeString(uuid);
        dest.writeString(name);
        dest.writeString(vicinity);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(type);
        dest.writeLong(timeStamp);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static CREATOR field to rebuild the object from a Parcel;
     * without it, getParcelableExtra cannot unmarshal a SearchInfo.
     */
    public static final Creator<SearchInfo> CREATOR = new Creator<SearchInfo>() {
        @Override
        public SearchInfo createFromParcel(Parcel in) {
            return new SearchInfo(in);
        }

        @Override
        public SearchInfo[] newArray(int size) {
            return new SearchInfo[size];
        }
    };

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public void setVicinity(String vicinity) {
        this.vicinity = vicinity;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
