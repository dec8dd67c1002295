/*
 * Process-wide entry point for reminds. It stores notification settings in private
 * SharedPreferences, forwards remind edits and month or day queries to a RemindManager repository,
 * and arms an alarm for the next remind. Each add, delete or update passes a callback that, once
 * the repository answers, notifies the shared RemindObservable and calls rescheduleAlarms. That
 * method asks the repository for the next remind and hands it to AlarmScheduler, whose alarm uses
 * a PendingIntent from createAlarmIntent. Building the singleton already triggers one reschedule.
 */
package com.garmevel.calendar;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.garmevel.core.BaseApplication;

import java.util.Observer;

/**
 * 提醒管理：通知设置、提醒增删改查与闹钟调度
 */
@SuppressWarnings("JavaDoc")
public class RemindManager2 {

    /**
     * volatile so that the double-checked getInstance sees a fully constructed instance.
     */
    private static volatile RemindManager2 instance = null;
    /**
     * Static and shared by all callbacks; it is null until the first constructor call creates it.
     */
    static RemindObservable observable = null;
    /**
     * Field initialisers run in order before the constructor body, so preferences and repository
     * both use this context. The preference file is named after the simple class name plus a _SP
     * suffix.
     */
    Context context = BaseApplication.getApp().getApplicationContext();
    private SharedPreferences preferences = context.getSharedPreferences(getClass().getSimpleName() + "_SP", Context.MODE_PRIVATE);
    private RemindQuery repository = new RemindManager(this.context);

    public static RemindManager2 getInstance() {
        if (RemindManager2.instance == null) {
            synchronized (RemindManager2.class) {
                if (RemindManager2.instance == null) {
                    RemindManager2.instance = new RemindManager2();
                }
            }
        }

        return RemindManager2.instance;
    }

    private RemindManager2() {
        if (RemindManager2.observable == null) {
            RemindManager2.observable = new RemindObservable();
        }

        // Runs during construction, so the first getInstance call already queries the repository
        // and schedules the next alarm.
        this.rescheduleAlarms();
    }

    public void addObserver(Observer observer) {
        // A null observer, or a call made before the observable exists, is ignored.
        if (RemindManager2.observable != null && observer != null) {
            RemindManager2.observable.addObserver(observer);
        }
    }

    public void removeObserver(Observer observer) {
        if (RemindManager2.observable != null && observer != null) {
            RemindManager2.observable.deleteObserver(observer);
        }
    }

    public void setNotificationActivityClass(String className) {

        // Null and empty both store an empty string, which RemindNotifier treats as having no
        // activity to open.
        className = TextUtils.isEmpty(className)
                ? ""
                : className;

        this.preferences.edit()
                .putString("NotificationHandlerActivityClass", className)
                .apply();
    }

    public String getNotificationActivityClass() {
        return this.preferences.getString("NotificationHandlerActivityClass", "");
    }

    public void setNotificationSoundName(String name) {
        String defaultName = this.context.getString(StringResourceIds.default_notification_label);
        // Null or empty falls back to the localised default label, the same default the getter
        // returns when nothing is stored.
        name = TextUtils.isEmpty(name) ? defaultName : name;

        this.preferences.edit()
                .putString("NotificationSoundName", name)
                .apply();
    }

    public String getNotificationSoundName() {
        String defaultName = this.context.getString(StringResourceIds.default_notification_label);

        return this.preferences.getString("NotificationSoundName", defaultName);
    }

    public void setNotificationSoundUri(String uri) {
        // An empty stored URI makes RemindNotifier use the system default sound.
        uri = TextUtils.isEmpty(uri) ? "" : uri;

        this.preferences.edit()
                .putString("NotificationSoundUri", uri)
                .apply();
    }

    public String getNotificationSoundUri() {
        return this.preferences.getString("NotificationSoundUri", "");
    }

    /**
     * Public route to rescheduleAlarms.
     */
    public void reload() {
        this.rescheduleAlarms();
    }

    public void addRemind(Remind remind) {
        if (remind != null) {
            this.repository.addRemind(remind, new AddCallback(this, remind));
        }
    }

    public void deleteRemind(Remind remind) {
        if (remind != null) {
            this.repository.removeRemind(remind, new DeleteCallback(this, remind));
        }
    }

    public void updateRemind(Remind oldRemind, Remind newRemind) {
        if (oldRemind != null && newRemind != null) {
            // The callback keeps both reminds: observers receive the new one, and the alarm under
            // the old one's time is cancelled.
            this.repository.replaceRemind(oldRemind, newRemind, new UpdateCallback(this, newRemind, oldRemind));
        }
    }

    /**
     * 加载这一天的 Remind
     *
     * @param day      时间
     * @param callback 回调函数
     */
    public void loadByTime(long day, RemindResultCallback callback) {
        this.repository.queryDayReminds(day, callback);
    }

    /**
     * 在这个时间范围内加载提醒
     * @param year     年
     * @param month    月
     * @param callback 回调
     */
    public void loadNotes(int year, int month, RemindResultCallback callback) {
        this.repository.queryMonthNotes(year, month, callback);
    }

    /**
     * 在这个时间范围内加载提醒
     * @param year     年
     * @param month    月
     * @param callback 回调
     */
    public void loadReminds(int year, int month, RemindResultCallback callback) {
        this.repository.queryMonthReminds(year, month, callback);
    }

    /**
     * 在这个时间范围内加载提醒
     * @param year     年
     * @param month    月
     * @param callback 回调
     */
    public void loadBirthdays(int year, int month, RemindResultCallback callback){
        repository.queryMonthBirthdays(year, month, callback);
    }
    /**
     * 闹钟重新调度
     * */
    final void rescheduleAlarms() {
        // The callback receives the repository's next remind, and AlarmScheduler ignores an empty
        // result.
        this.repository.queryNextRemind(new AlarmScheduler(this));
    }

    /**
     * 生成用于系统广播的意图
     *
     * @return 广播意图
     */
    private PendingIntent createAlarmIntent(long time) {
        // Pending intents are matched by action and request code, not by extras, so cancel can use
        // a new intent built for the same time.
        Intent intent = new Intent("RemindManager.RemindBroadcast.Action");
        intent.putExtra("RemindManager.RemindBroadcast.Time", time);

        // The request code is the time truncated to int. FLAG_UPDATE_CURRENT reuses a matching
        // PendingIntent and replaces its time extra.
        return PendingIntent.getBroadcast(this.context, (int) time, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Gives the callback classes package-level access to the private factory.
     */
    static PendingIntent createAlarmIntentFor(RemindManager2 manager2, long time){
        return manager2.createAlarmIntent(time);
    }
}
