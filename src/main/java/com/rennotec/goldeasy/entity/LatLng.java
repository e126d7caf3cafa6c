package com.rennotec.goldeasy.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One point of a saved run, in degrees. Not the map libraries' LatLng: a run is kept apart from
 * the map it was drawn on.
 */
public class LatLng implements Parcelable {

    public double latitude;
    public double longitude;

    public LatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Latitude is written first and longitude second; createFromParcel reads them in the same
        // order, which relies on Java evaluating arguments left to right.
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }

    public static final Creator<LatLng> CREATOR = new Creator<LatLng>() {
        @Override
        public LatLng createFromParcel(Parcel source) {
            return new LatLng(source.readDouble(), source.readDouble());
        }

        @Override
        public LatLng[] newArray(int size) {
            return new LatLng[size];
        }
    };
}
