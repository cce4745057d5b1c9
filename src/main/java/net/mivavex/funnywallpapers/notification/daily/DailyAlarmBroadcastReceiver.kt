/*
 * When the daily alarm fires, the receiver ignores the intent's contents and asks DailyNotifier to
 * show the daily notification.
 */
package net.mivavex.funnywallpapers.notification.daily

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.mivavex.funnywallpapers.notification.notifier.DailyNotifier

class DailyAlarmBroadcastReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent?) {
        DailyNotifier.showDailyNotification(context)
    }
}
