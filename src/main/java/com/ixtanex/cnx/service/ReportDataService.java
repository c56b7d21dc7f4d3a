/*
 * On each start command, posts the last GPS fix with the stored user id to SET_ADDRESS_URL; the
 * reply is only logged.
 */
package com.ixtanex.cnx.service;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.ixtanex.cnx.CnxApplication;
import com.ixtanex.cnx.CnxConstant;
import com.ixtanex.cnx.CnxGlobal;
import com.ixtanex.cnx.util.StringRequest;
import com.ixtanex.cnx.util.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Sends the technician's last position to the server each time it is started (by
 * GpsReportBroadCast and its repeating alarm).
 */
public class ReportDataService extends Service {
    private static final String TAG = ReportDataService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Read from the static field that BaiduReportService writes; null until that service has
        // had a fix.
        Location location = BaiduReportService.lastLocation;
        String userId = CnxGlobal.read(this, "user_id");
        // Nothing is sent before the first fix or when no user is stored; that start simply
        // returns.
        if (location != null && !StringUtils.isBlank(userId)) {
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", userId);
            // Coordinates go out as Java's decimal text of the doubles, so 116.5 is sent as
            // "116.5".
            params.put("lon", String.valueOf(location.getLongitude()));
            params.put("lat", String.valueOf(location.getLatitude()));
            StringRequest request = new StringRequest(CnxConstant.SET_ADDRESS_URL, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    Log.i(TAG, "response============" + response);
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    Log.i(TAG, "error============" + error.getMessage());
                }
            }, params);
            CnxApplication.getInstance().addToRequestQueue(request, TAG);
        }
        // Not sticky: the system does not restart the service after a kill, and the next start
        // sends again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
