/*
 * Reschedules the daily alarm through DailyAlarmScheduler for every broadcast this receiver gets,
 * whatever the intent's action.
 */
package net.mivavex.funnywallpapers.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.mivavex.funnywallpapers.notification.daily.DailyAlarmScheduler

class BootBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        DailyAlarmScheduler.schedule(context)
    }
}
