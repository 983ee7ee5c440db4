/*
 * Gets the network provider's last known location, then turns a Location into coordinates,
 * accuracy and country through the Geocoder. updateLocationData answers its callback
 * synchronously, on the caller's thread. The getters accept the Location it delivered or null, and
 * give 0 or an empty string for null.
 */
package com.am.amutils.info;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.io.IOException;
import java.util.List;

public class GeoInfo {

    public interface Callback {
        void onLocationDataUpdated(Location location);

        void onErrorOccurred(Exception e);
    }

    /**
     * Answers at once with the network provider's last known location; none is an error.
     */
    public static void updateLocationData(Context context, Callback callback) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // No new fix is requested. Without a location permission the platform throws
        // SecurityException, which is not caught here.
        Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
        if (location == null) {
            callback.onErrorOccurred(new Exception("no known location"));
        } else {
            callback.onLocationDataUpdated(location);
        }
    }

    public static double getLatitude(Location location) {
        // A null location gives 0, which is also a real coordinate, so a missing location reads
        // the same as the point 0, 0.
        return location == null ? 0 : location.getLatitude();
    }

    public static double getLongitude(Location location) {
        return location == null ? 0 : location.getLongitude();
    }

    public static float getAccuracy(Location location) {
        return location == null ? 0 : location.getAccuracy();
    }

    public static String getCountryCode(Context context, Location location) throws IOException {
        Address address = getAddress(context, location);
        // getCountryCode can itself be null for an address the Geocoder has no country for.
        return address == null ? "" : address.getCountryCode();
    }

    public static String getCountryName(Context context, Location location) throws IOException {
        Address address = getAddress(context, location);
        return address == null ? "" : address.getCountryName();
    }

    private static Address getAddress(Context context, Location location) throws IOException {
        if (location == null) return null;
        // Asks for at most one match. The Geocoder may use the network, so this can block, and it
        // throws IOException when its service is unreachable.
        List<Address> addresses = new Geocoder(context).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
        return addresses == null || addresses.isEmpty() ? null : addresses.get(0);
    }
}
