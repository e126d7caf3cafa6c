/*
 * A saved run that can be passed between screens as a Parcelable, as HistoryTrackActivity does
 * with an intent extra. writeToParcel and CREATOR write and read the fields in the same order, so
 * a field added to one must be added to the other at the same place.
 */
package com.rennotec.goldeasy.entity;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * One saved run: the account it belongs to, its end time "yyyy-MM-dd HH:mm:ss", duration in
 * seconds, average speed in km/h, steps, type (Config.TRACK_TYPE_*), distance in km and its points.
 */
public class TrackInfo implements Parcelable {

    public String account;
    public String time;
    public int durationTime;
    public float speed;
    public int step;
    public int type;
    public float distance;
    /**
     * Null unless set; SqlHelper.saveTrackInfo iterates it, so it must hold a list before saving.
     */
    public List<LatLng> latLngList;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getStep() {
        return step;
    }

    public List<LatLng> getLatLngList() {
        return latLngList;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(account);
        dest.writeString(time);
        dest.writeInt(durationTime);
        dest.writeFloat(speed);
        dest.writeInt(step);
        dest.writeInt(type);
        dest.writeFloat(distance);
        // Each point is written through LatLng's own writeToParcel.
        dest.writeTypedList(latLngList);
    }

    public static final Creator<TrackInfo> CREATOR = new Creator<TrackInfo>() {
        @Override
        public TrackInfo createFromParcel(Parcel source) {
            TrackInfo info = new TrackInfo();
            info.account = source.readString();
            info.time = source.readString();
            info.durationTime = source.readInt();
            info.speed = source.readFloat();
            info.step = source.readInt();
            info.type = source.readInt();
            info.distance = source.readFloat();
            // readTypedList fills an existing list, so one is created first; the field is non-null
            // after reading.
            info.latLngList = new ArrayList<>();
            source.readTypedList(info.latLngList, LatLng.CREATOR);
            return info;
        }

        @Override
        public TrackInfo[] newArray(int size) {
            return new TrackInfo[size];
        }
    };
}
