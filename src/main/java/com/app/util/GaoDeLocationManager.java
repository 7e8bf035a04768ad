/*
 * One listener object serves all calls. startLocation first cancels any earlier request and stores
 * the callback. It then either reports the newest cached fix or registers for updates on every
 * enabled provider. report() is the single exit: it clears the callback before calling it and
 * removes the updates, so only the first fix or failure is delivered. stopLocation removes the
 * updates without calling the callback.
 */
package com.app.util;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.app.controller.RequestDataCallback;

import java.util.List;

/**
 * Finds where the phone is, through android.location.LocationManager. Each startLocation gives
 * its callback one fix as {latitude, longitude}: the last known one at once when there is one,
 * else the first that arrives. Without location permission the callback gets null.
 */
public class GaoDeLocationManager implements LocationListener {

    private final Context context;
    private LocationManager locationManager;
    /**
     * Non-null only while a request is pending; report() takes it and clears it.
     */
    private RequestDataCallback<double[]> callback;

    public GaoDeLocationManager(Context context) {
        this.context = context;
    }

    @SuppressLint("MissingPermission")
    public void startLocation(RequestDataCallback<double[]> callback) {
        // Removes the updates of an earlier request; that request's callback is replaced below
        // without being called.
        stopLocation();
        this.callback = callback;
        if (!hasPermission()) {
            report(null);
            return;
        }
        // Obtained here, after the permission check, so stopLocation does nothing before the first
        // start that has permission.
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null) {
            report(null);
            return;
        }
        // The true argument limits the list to enabled providers; with none enabled, no fix is
        // read or requested.
        List<String> providers = locationManager.getProviders(true);
        Location best = null;
        for (String provider : providers) {
            Location last = locationManager.getLastKnownLocation(provider);
            // Keeps the newest last-known fix by its time; for example, a fix stamped 2000 wins
            // over one stamped 1000, whichever provider gave it.
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            report(best);
            return;
        }
        for (String provider : providers) {
            // A minimum time and distance of zero ask for a fix as soon as one is available, and
            // the main looper delivers it on the main thread.
            locationManager.requestLocationUpdates(provider, 0, 0, this, Looper.getMainLooper());
        }
    }

    public void stopLocation() {
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
    }

    private boolean hasPermission() {
        return context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    private void report(Location location) {
        // Clearing the callback first means a second fix from another provider finds no callback
        // and does nothing.
        RequestDataCallback<double[]> target = callback;
        callback = null;
        stopLocation();
        if (target != null) {
            // For example, a fix at 39.9, 116.4 arrives as {39.9, 116.4}, while the null from the
            // permission or service checks is passed on as null.
            target.dataCallback(location == null ? null : new double[]{location.getLatitude(), location.getLongitude()});
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        report(location);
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
