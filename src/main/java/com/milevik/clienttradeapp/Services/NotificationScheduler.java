/*
 * Computes the next 9:00 local time and registers a repeating inexact alarm that starts
 * RefreshDataService with the extra from=scheduler.
 */
package com.milevik.clienttradeapp.Services;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.Calendar;

/**
 * Schedules the daily background refresh of the local data (RefreshDataService). The alarm first
 * goes off at the next 9:00, the hour from which the unlock screens treat data of an earlier day
 * as out of date, and then once a day. Setting it again replaces the earlier alarm.
 */
public class NotificationScheduler {

    private static final int REFRESH_REQUEST_CODE = 1040;

    public void setAlarm(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) {
            return;
        }
        Intent intent = new Intent(context, RefreshDataService.class).putExtra("from", "scheduler");
        // The fixed request code with an equal intent yields the same PendingIntent, so a later
        // call replaces the alarm; FLAG_UPDATE_CURRENT refreshes its extras.
        PendingIntent pendingIntent = PendingIntent.getService(context, REFRESH_REQUEST_CODE, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // At 10:30, today's 9:00 has passed and the first run moves to tomorrow; at 08:15 it stays
        // today; at exactly 9:00 it also moves to tomorrow.
        if (calendar.getTimeInMillis() <= System.currentTimeMillis()) {
            calendar.add(Calendar.DAY_OF_MONTH, 1);
        }
        // RTC does not wake a sleeping device, and inexact repeating lets the system shift each
        // run so it can batch alarms.
        alarmManager.setInexactRepeating(AlarmManager.RTC, calendar.getTimeInMillis(), AlarmManager.INTERVAL_DAY, pendingIntent);
    }
}
