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
 * Location for the registration form's address lookup.
 */
public class AppLocationService {

    private final Context context;
    private final LocationManager locationManager;
    /**
     * The latest fix a request of this service received.
     */
    private Location location;

    public AppLocationService(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /**
     * Starts a request for a fresh fix from provider and returns the best location known now: the
     * provider's last known one, else the last fix this service received. Returns null without
     * location permission, with the provider off, or when no fix is known yet (a later call can
     * then return the fix the request brings).
     */
    public Location getLocation(String provider) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED
                || !locationManager.isProviderEnabled(provider)) {
            return null;
        }
        LocationManagerCompat.getCurrentLocation(locationManager, provider, (CancellationSignal) null,
                ContextCompat.getMainExecutor(context), new Consumer<Location>() {
                    @Override
                    public void accept(Location fix) {
                        if (fix != null) {
                            location = fix;
                        }
                    }
                });
        Location lastKnown = locationManager.getLastKnownLocation(provider);
        return lastKnown != null ? lastKnown : location;
    }
}
