/*
 * Runs remind storage work on the thread of the looper it is given. Each message's obj is a
 * RemindRequest whose first and second fields hold the arguments, and msg.what picks the
 * RemindManager method to run. The result then goes to the request's callback on that same thread,
 * so callbacks do not run on the sender's thread unless the sender owns that looper. Codes in the
 * 100s change stored records, the 200s load a month, 301 loads one instant, 401 computes a time
 * and 501 finds the next remind.
 */
package com.garmevel.calendar;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.List;

class RemindHandler extends Handler
{
    private RemindManager manager;
	
	public RemindHandler(RemindManager manager, Looper looper)
    {
		super(looper);
        this.manager = manager;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg)
	{
		// The casts of first, second and callback below must match what the sending RemindManager
		// method packed for that code. An unknown code does nothing and never calls back.
		RemindRequest request = (RemindRequest) msg.obj;
		Remind[] reminds;
		switch (msg.what)
		{
			case 101:
                manager.appendRemind((Remind) request.first);
                ((RemindResultCallback) request.callback).onReminds((Remind)request.first);
				break;
            case 102:
                manager.replaceRemind((Remind) request.first, null);
                ((RemindResultCallback) request.callback).onReminds((Remind)request.first);
                break;
            case 103:
                manager.replaceRemind((Remind) request.first, (Remind) request.second);
                ((RemindResultCallback) request.callback).onReminds((Remind)request.first, (Remind) request.second);
                break;
            case 200:
                reminds = manager.loadMonthRecords((int) request.first, (int) request.second, true);
                ((RemindResultCallback) request.callback).onReminds(reminds);
                break;
            case 201:
                reminds = manager.loadMonthRecords((int) request.first, (int) request.second, false);
                ((RemindResultCallback) request.callback).onReminds(reminds);
                break;
            case 202:
                reminds = manager.loadBirthdays((int) request.first, (int) request.second);
                ((RemindResultCallback) request.callback).onReminds(reminds);
                break;
            // Found reminds are copied into an array. A null or empty list is reported through the
            // no-argument onReminds instead.
            case 301:
                List<Remind> list = manager.findRemindsAt((long) request.first);
                if (list != null && list.size() > 0)
                {
                    reminds = new Remind[list.size()];
                    for (int i = 0;i < list.size();i++)
                    {
                        reminds[i] = list.get(i);
                    }
                    ((RemindResultCallback) request.callback).onReminds(reminds);
                }
                else
                {
                    ((RemindResultCallback) request.callback).onReminds();
                }
                break;
            // This code answers through MillisListener, not RemindResultCallback, and reports 0
            // when no time could be computed.
            case 401:
                int year = (int) request.first;
                Remind remind = (Remind) request.second;
                long millis = manager.computeRemindTime(year, remind);
                ((MillisListener) request.callback).onMillisChanged(millis);
                break;
			case 501:
                Remind next = manager.getNextRemind();
                if (next != null)
                {
                    ((RemindResultCallback) request.callback).onReminds(next);
                }
                else
                {
                    ((RemindResultCallback) request.callback).onReminds();
                }
                break;
		}
	}
}
