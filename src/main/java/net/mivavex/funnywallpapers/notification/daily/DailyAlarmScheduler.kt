/*
 * Arms a repeating wake-up alarm that delivers a broadcast to DailyAlarmBroadcastReceiver once a
 * day at 08:00:15 local time. Any earlier alarm for the same intent is cancelled first, so
 * repeated calls replace it rather than stack up.
 */
package net.mivavex.funnywallpapers.notification.daily

import android.app.AlarmManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import java.util.Calendar

object DailyAlarmScheduler {

    fun schedule(context: Context) {
        val intent = Intent(context, DailyAlarmBroadcastReceiver::class.java)
        val pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT or PendingIntent.FLAG_IMMUTABLE)
        val alarmManager = context.getSystemService(Context.ALARM_SERVICE) as AlarmManager
        alarmManager.cancel(pendingIntent)

        val calendarHour = 8
        val calendarMinutes = 0
        val calendarSeconds = 15

        val calendar = Calendar.getInstance()
        calendar.set(Calendar.HOUR_OF_DAY, calendarHour)
        calendar.set(Calendar.MINUTE, calendarMinutes)
        calendar.set(Calendar.SECOND, calendarSeconds)

        // Today's time already passed: start tomorrow
        if (calendar <= Calendar.getInstance()) {
            // Example: called at 09:30, today's 08:00:15 has already passed, so the first alarm
            // fires tomorrow at 08:00:15. Called at 07:00, it fires today.
            calendar.add(Calendar.DAY_OF_MONTH, 1)
        }

        alarmManager.setRepeating(AlarmManager.RTC_WAKEUP, calendar.timeInMillis, ALARM_FREQUENCY, pendingIntent)
    }

    private const val ALARM_FREQUENCY = AlarmManager.INTERVAL_DAY

}
