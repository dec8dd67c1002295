/*
 * Started, unbound service that registers a calendar-package RemindReceiver for screen-off, time,
 * time-zone, date changes and the custom remind action. The receiver stays registered while the
 * service lives and is unregistered in onDestroy.
 */
package com.garmevel.remind;

import android.app.Service;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.garmevel.calendar.RemindReceiver;
import com.garmevel.core.Logger;

public class RemindService extends Service {

	private RemindReceiver receiver;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Logger.log(this.getClass().getName(), "-------- Start --------");
		// The null check stops repeated start commands from registering a second receiver.
		if (receiver == null) {
			receiver = new RemindReceiver();
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_SCREEN_OFF);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			filter.addAction(Intent.ACTION_DATE_CHANGED);
			filter.addAction("RemindManager.RemindBroadcast.Action");
			this.registerReceiver(receiver, filter);
		}
		// Returns the default start mode from Service.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Logger.log(this.getClass().getName(), "-------- Destroy --------");
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			// Clearing the field lets a later start register the receiver again.
			receiver = null;
		}
		super.onDestroy();
	}

}
