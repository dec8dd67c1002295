/*
 * When the custom remind action carries a positive time, queries reminders for that time with an
 * AlarmCallback. For every broadcast it receives, it logs and asks RemindManager to update the
 * alarm.
 */
package com.garmevel.remind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garmevel.core.Logger;

public class RemindReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("RemindManager.RemindBroadcast.Action".equals(action)) {
			// A missing extra defaults to 0, which scheduleAlarm skips.
			long time = intent.getLongExtra("RemindManager.RemindBroadcast.Time", 0l);
			scheduleAlarm(time);
		}
		Logger.log(RemindReceiver.this.getClass().getName(), "-------- Update Remind Alarm --------");
		RemindManager.getInstance().updateAlarm();
	}

	private void scheduleAlarm(long time) {
		if (time > 0l) {
			RemindManager.getInstance().queryReminds(time, new AlarmCallback(this));
		}
	}

}
