/*
 * Measures GPS tracks: the distance between two points by the spherical law of cosines, the length
 * of a track from a given index, and the average speed over a track. Each calculation exists twice
 * with the same formulas, once for Android Location and once for AMap LatLng points. Degrees
 * become radians by multiplying by π/180, and 6371 km serves as the Earth's radius. The sums and
 * speeds build on the kilometre variants.
 */
package com.rennotec.goldeasy.utils;

import android.location.Location;

import com.amap.api.maps2d.model.LatLng;

import java.util.List;

public class SportUtil {

    // Spherical law of cosines, result in meters
    public static double distanceMeters(Location location1, Location location2) {
        double lon1 = location1.getLongitude()*0.017453292519943295;
        double lon2 = location2.getLongitude()*0.017453292519943295;
        double lat1 = location1.getLatitude()*0.017453292519943295;
        double lat2 = location2.getLatitude()*0.017453292519943295;
        // a is the cosine of the central angle between the two points. acos(a) gives that angle in
        // radians. Rounding can put a just above 1 for two equal points, so it is capped at 1.
        double a = Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2 - lon1);
        double d = Math.acos(Math.min(a, 1)) * 6371.0; // Km
        double meters = d * 1000.0;
        return meters;
    }
    public static float totalDistance(int startCurrent,List<Location> mgpslocation){
        // Double distances are summed into a float, so each step is narrowed to float precision.
        // With startCurrent 0 and points A, B, C the result is AB + BC in km. A list of one point
        // or fewer, or startCurrent at the last index, gives 0.
        float totalDistance = 0;
        // Each point after startCurrent adds its distance to the point before it.
        for(int i = startCurrent + 1;i < mgpslocation.size();i++){
            totalDistance += distanceKm(mgpslocation.get(i),mgpslocation.get(i-1));
        }
        return totalDistance;
    }
    public static float averageSpeed(int startCurrent,List<Location> mgpslocation,int movingTime){
        float averageSpeed = 0;
        float totalDistance = 0;
        // A zero movingTime returns 0 instead of dividing by zero.
        if(movingTime == 0){
            return averageSpeed;
        }
        // Both branches sum the whole list from index 0, so startCurrent does not change the
        // result.
        if(startCurrent == 0){
            for(int i = 0;i < mgpslocation.size()-1;i++){
                totalDistance += distanceKm(mgpslocation.get(i),mgpslocation.get(i+1));
            }
            // Kilometres times 3600 over movingTime give km per hour when movingTime is in
            // seconds; for example 1.5 km over 600 gives 9.
            averageSpeed = totalDistance*3600/movingTime;
            return averageSpeed;
        }else {
            for(int i = 0;i < mgpslocation.size()-1;i++){
                totalDistance += distanceKm(mgpslocation.get(i),mgpslocation.get(i+1));
            }
            if(movingTime == 0){
                return averageSpeed;
            }
            averageSpeed = totalDistance*3600/movingTime;
            return averageSpeed;
        }

    }
    // Spherical law of cosines, result in km
    public static double distanceKm(Location location1, Location location2) {
        double lon1 = location1.getLongitude()*0.017453292519943295;
        double lon2 = location2.getLongitude()*0.017453292519943295;
        double lat1 = location1.getLatitude()*0.017453292519943295;
        double lat2 = location2.getLatitude()*0.017453292519943295;

        double a = Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2 - lon1);
        // Same as distanceMeters, without the final multiplication by 1000.
        double d = Math.acos(Math.min(a, 1)) * 6371.0;
        return d;
    }
    //-----------------------LatLng------------------

    public static double latLngDistanceMeters(LatLng location1, LatLng location2) {
        // Same formula as distanceMeters, reading the public latitude and longitude fields of
        // LatLng.
        double lon1 = location1.longitude*0.017453292519943295;
        double lon2 = location2.longitude*0.017453292519943295;
        double lat1 = location1.latitude*0.017453292519943295;
        double lat2 = location2.latitude*0.017453292519943295;
        double a = Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2 - lon1);
        double d = Math.acos(Math.min(a, 1)) * 6371.0; // Km
        double meters = d * 1000.0;
        return meters;
    }

    public static float totalLatLngDistance(int startCurrent,List<LatLng> mgpslocation){
        float totalDistance = 0;
        // Mirrors totalDistance for LatLng points, in km.
        for(int i = startCurrent + 1;i < mgpslocation.size();i++){
            totalDistance += latLngDistanceKm(mgpslocation.get(i),mgpslocation.get(i-1));
        }
        return totalDistance;
    }
    public static float averageLatLngSpeed(int startCurrent,List<LatLng> mgpslocation,int movingTime){
        float averageSpeed = 0;
        float totalDistance = 0;
        if(movingTime == 0){
            return averageSpeed;
        }
        // As in averageSpeed, startCurrent does not change the result: the whole list is summed,
        // and a zero movingTime returns 0.
        if(startCurrent == 0){
            for(int i = 0;i < mgpslocation.size()-1;i++){
                totalDistance += latLngDistanceKm(mgpslocation.get(i),mgpslocation.get(i+1));
            }
            averageSpeed = totalDistance*3600/movingTime;
            return averageSpeed;
        }else {
            for(int i = 0;i < mgpslocation.size()-1;i++){
                totalDistance += latLngDistanceKm(mgpslocation.get(i),mgpslocation.get(i+1));
            }
            if(movingTime == 0){
                return averageSpeed;
            }
            averageSpeed = totalDistance*3600/movingTime;
            return averageSpeed;
        }

    }
    /**
     * Same as latLngDistanceMeters, but in km, without the multiplication by 1000.
     */
    public static double latLngDistanceKm(LatLng location1, LatLng location2) {
        double lon1 = location1.longitude*0.017453292519943295;
        double lon2 = location2.longitude*0.017453292519943295;
        double lat1 = location1.latitude*0.017453292519943295;
        double lat2 = location2.latitude*0.017453292519943295;

        double a = Math.sin(lat1)*Math.sin(lat2)+Math.cos(lat1)*Math.cos(lat2)*Math.cos(lon2 - lon1);
        double d = Math.acos(Math.min(a, 1)) * 6371.0;
        return d;
    }
}
