/*
 * Ignores the intent's contents; on any broadcast it receives, it gets the AlarmScheduler instance
 * and asks it to reschedule all alarms.
 */
package com.allevan.android.goevent.goframework.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.allevan.android.goevent.goframework.managers.AlarmScheduler;

public class AlertInitReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {	
		AlarmScheduler manager = AlarmScheduler.getInstance(context);
		manager.rescheduleAll();
	}
	
}
