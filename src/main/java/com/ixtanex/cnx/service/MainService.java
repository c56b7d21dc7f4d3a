package com.ixtanex.cnx.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

/**
 * The main background service (CnxConstant.MAIN_SERVICE_ACTION): runs while MainActivity is
 * open, so that the app's process stays up; the system restarts it if it is killed.
 */
public class MainService extends Service {
    private static final String TAG = MainService.class.getSimpleName();

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.i(TAG, "started");
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Log.i(TAG, "stopped");
        super.onDestroy();
    }
}
