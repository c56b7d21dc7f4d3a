package com.ixtanex.cnx.broadcast;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.SystemClock;
import android.util.Log;

import com.ixtanex.cnx.service.ReportDataService;

import java.util.Calendar;
import java.util.List;

/**
 * Handles ACTION only. If the "controlService" extra is true it starts both report services; if it
 * is false or missing it stops them.
 */
public class GpsReportBroadCast extends BroadcastReceiver {

	/**
	 * Static because a new receiver instance handles each broadcast, and the stop path must cancel
	 * the alarm made by an earlier start. In a new process it is null, and the stop path gets the
	 * same PendingIntent again.
	 */
	public static PendingIntent reportAlarmSender  ;
	public static String ACTION="com.ixtanex.cnx.broadcast.GpsReportBroadCast";
	
	private String TAG = GpsReportBroadCast.class.getSimpleName();
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ACTION)) {
			boolean isStart = intent.getBooleanExtra("controlService", false);
			if (isStart) {
				startBaiduReportService(context, intent);
				startReportService(context, intent);
			} else {
				stopBaiduReportService(context);
				stopReportService(context);
			}
		}
	}

	/**
	 * 停止数据上报服务
	 * 
	 * @param context
	 */
	private void stopReportService(Context context) {
		 if (reportAlarmSender == null) {
			 reportAlarmSender = PendingIntent.getService(context, 0, new Intent(context, ReportDataService.class),0 );
		 }
		 ((AlarmManager) context.getSystemService(Context.ALARM_SERVICE)).cancel(reportAlarmSender);
		 reportAlarmSender.cancel();
		Intent mIntent = new Intent();
		mIntent.setAction("com.ixtanex.cnx.service.ReportDataService");
		Intent myIntent = new Intent(getExplicitIntent(context, mIntent));
		context.stopService(myIntent);
	}

	/**
	 * 开启上报服务
	 * 
	 * @param context
	 * @param intent
	 */
	private void startReportService(Context context, Intent intent) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.ixtanex.cnx.service.ReportDataService");
		Intent myIntent = new Intent(getExplicitIntent(context, mIntent));
		// Stops first, alarm included, so a start always launches a fresh service and a start
		// outside the hours leaves none running.
		stopReportService(context);// 先停掉
		int hour= Calendar.getInstance().get(Calendar.HOUR_OF_DAY); 
        // The service runs only for hours 7 to 21. Outside that range it stays stopped and no
        // alarm is set.
        if(6<hour && hour<22){
        	context.startService(myIntent);// 再开启
        	//重启上报服务
            reportAlarmSender = PendingIntent.getService(context, 0, new Intent(context, ReportDataService.class),0 );
            long firstTime = SystemClock.elapsedRealtime();
            AlarmManager am = (AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
            am.cancel(reportAlarmSender);
            // Fires at once, then every 180000 ms (3 minutes). It wakes the device and follows
            // elapsed time, not the wall clock.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, firstTime,3*60*1000, reportAlarmSender);
        }
					

	}

	private void startBaiduReportService(Context context, Intent intent) {
		Intent mIntent = new Intent();
		mIntent.setAction("com.ixtanex.cnx.service.BaiduReportService");
		Intent myIntent = new Intent(getExplicitIntent(context, mIntent));
		context.stopService(myIntent);// 先停掉
		context.startService(myIntent);// 再开启
	}

	/**
	 * Returns an explicit intent only when exactly one service matches; otherwise it returns null.
	 * Since Android 5.0, services must be started with explicit intents.
	 */
	public static Intent getExplicitIntent(Context context, Intent implicitIntent) {
		// Retrieve all services that can match the given intent
		PackageManager pm = context.getPackageManager();
		List<ResolveInfo> resolveInfo = pm.queryIntentServices(implicitIntent,0);

		// Make sure only one match was found
		if (resolveInfo == null || resolveInfo.size() != 1){
			return null;
		}
		// Get component info and create ComponentName
		ResolveInfo serviceInfo = resolveInfo.get(0);
		String packageName = serviceInfo.serviceInfo.packageName;
		String className = serviceInfo.serviceInfo.name;
		ComponentName component = new ComponentName(packageName, className);
		// Create a new intent. Use the old one for extras and such reuse
		Intent explicitIntent = new Intent(implicitIntent);
		// Set the component to be explicit
		explicitIntent.setComponent(component);
		return explicitIntent;
	}
	

	private void stopBaiduReportService(Context context) {
		Log.i(TAG, "stopBaiduReportService *************");
		// Also cancels the repeating report alarm.
		if (reportAlarmSender != null) {
			reportAlarmSender.cancel();
		}
		Intent mIntent = new Intent();
		mIntent.setAction("com.ixtanex.cnx.service.BaiduReportService");
		Intent eintent = new Intent(getExplicitIntent(context, mIntent));
		context.stopService(eintent);
	}
	
}
