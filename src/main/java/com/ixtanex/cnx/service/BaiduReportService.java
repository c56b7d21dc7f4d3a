/*
 * Keeps a single shared copy of the newest GPS position: onCreate subscribes to the GPS provider,
 * each fix overwrites lastLocation, and onDestroy unsubscribes.
 */
package com.ixtanex.cnx.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;

import com.ixtanex.cnx.CnxConstant;

/**
 * Follows the device's position while it runs: a GPS fix every CnxConstant.GPS_FLUSH_TIME ms,
 * the last one kept for ReportDataService.
 */
public class BaiduReportService extends Service implements LocationListener {
    /** The last fix, or null before the first. */
    public static volatile Location lastLocation;
    private LocationManager locationManager;

    @Override
    public void onCreate() {
        super.onCreate();
        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Minimum distance 0, so updates are limited only by the time interval; callbacks arrive
        // on the main thread's looper, where onCreate runs.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, CnxConstant.GPS_FLUSH_TIME, 0, this);
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each fix replaces the previous one and none are queued; the field is volatile so a read
        // from any thread sees the latest fix.
        lastLocation = location;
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

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        // Without this the manager would keep calling a destroyed service.
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
