/*
 * Gets one current location fix on request. It checks location permission, picks a provider that
 * is switched on, and asks LocationManagerCompat for a single fresh fix. The coordinates, or an
 * error text, are reported through the nested callback, and nothing is cached between calls.
 */
package com.aldedex;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.CancellationSignal;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;
import androidx.core.util.Consumer;

/**
 * One-off current location for screens that need the agent's coordinates with a request.
 */
public class LocationHelper {

    /**
     * Each getCurrentLocation call ends in exactly one of these two methods, either at once for a
     * missing permission or provider, or later when the fix request completes.
     */
    public interface LocationCallback {
        void onLocationFetched(double lat, double lng);

        void onLocationError(String error);
    }

    /**
     * Asks for a fresh fix (GPS when allowed and on, else the network provider) and hands its
     * coordinates, or the reason there are none, to the callback on the main thread.
     */
    public static void getCurrentLocation(Context context, final LocationCallback callback) {
        boolean fine = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
        // Either permission is enough to go on; with only coarse access, GPS is skipped below and
        // the network provider is used.
        if (!fine && !coarse) {
            callback.onLocationError("Location permission is not granted");
            return;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        String provider;
        // GPS needs the fine permission, so with coarse access only, or with GPS switched off, the
        // network provider is tried; if that is off too, no request is made.
        if (fine && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            provider = LocationManager.GPS_PROVIDER;
        } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
            provider = LocationManager.NETWORK_PROVIDER;
        } else {
            callback.onLocationError("Please turn on location");
            return;
        }
        // A null cancellation signal means the request cannot be cancelled once made; the platform
        // can deliver a null Location when no fix is found, and that is reported as an error.
        LocationManagerCompat.getCurrentLocation(locationManager, provider, (CancellationSignal) null,
                ContextCompat.getMainExecutor(context), new Consumer<Location>() {
                    @Override
                    public void accept(Location location) {
                        if (location != null) {
                            callback.onLocationFetched(location.getLatitude(), location.getLongitude());
                        } else {
                            callback.onLocationError("Unable to get the current location");
                        }
                    }
                });
    }
}
