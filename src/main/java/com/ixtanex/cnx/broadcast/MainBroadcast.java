/*
 * Receives broadcasts but ignores every intent, because onReceive has an empty body.
 */
package com.ixtanex.cnx.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MainBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
