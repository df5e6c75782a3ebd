/*
 * Its callbacks run on LocationHandler's looper, since that looper is passed with the update
 * request. Status and provider changes are ignored.
 */
package cn.jiguang.location;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/** Keeps the first fix that LocationHelper's provider hands in and ends the wait. */
class LocationUpdateListener implements LocationListener {
    private final LocationHelper helper;

    LocationUpdateListener(LocationHelper helper) {
        this.helper = helper;
    }

    @Override
    public void onLocationChanged(Location location) {
        // The fix is stored before stop is called, so the attempt ends only after the location is
        // kept.
        helper.saveLocation(location);
        helper.stop();
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
