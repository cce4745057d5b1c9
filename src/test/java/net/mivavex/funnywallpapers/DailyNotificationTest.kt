/*
 * Checks the daily notification, from the alarm to the wallpaper screen. The tests read scheduled
 * alarms and posted notifications through Robolectric shadows of the real system services.
 * fireAlarm sends the single alarm's PendingIntent and runs the main looper, so the receiver's
 * work is done before any assertion. The tests cover rescheduling on boot, the notifications
 * preference, and the launch path from the notification through MainActivity and the welcome ad.
 * They also cover leaving before the random wallpaper arrives.
 */
package net.mivavex.funnywallpapers

import android.app.AlarmManager
import android.app.NotificationManager
import android.content.Intent
import android.content.SharedPreferences
import android.os.Looper
import com.appbrain.AppBrainInterstitialActivity
import net.mivavex.funnywallpapers.base.Preferences
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.MainActivity
import net.mivavex.funnywallpapers.ui.wallpapers.tabs.WallpapersTabsActivity
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class DailyNotificationTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarmManager = app.getSystemService(AlarmManager::class.java)
    private val notificationManager = app.getSystemService(NotificationManager::class.java)
    /**
     * Getters, not stored values, so every read sees the alarms and notifications as they are at
     * that moment.
     */
    private val alarms get() = shadowOf(alarmManager).scheduledAlarms
    private val notifications get() = shadowOf(notificationManager).allNotifications

    private fun fireAlarm() {
        // single() requires exactly one scheduled alarm; operation is the PendingIntent the app
        // registered with it.
        alarms.single().operation!!.send()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun bootSchedulesOneDailyAlarmAt080015() {
        // Cancels the alarm set at launch, so the boots below must create it again.
        alarmManager.cancel(alarms.single().operation)
        // Two boots in a row must still leave one alarm, so rescheduling replaces rather than
        // adds.
        repeat(2) {
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            shadowOf(Looper.getMainLooper()).idle()
        }
        val alarm = alarms.single()
        val next = Calendar.getInstance().apply { timeInMillis = alarm.triggerAtMs }
        assertEquals(listOf(8, 0, 15), listOf(Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND).map(next::get))
        // The range starts at 1 ms, so a trigger at exactly the current time fails.
        assert(alarm.triggerAtMs - System.currentTimeMillis() in 1..AlarmManager.INTERVAL_DAY)
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.intervalMs)
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type)
    }

    @Test
    fun alarmPostsNotificationUnlessTurnedOff() {
        // Preferences keeps the store of the first App of this Robolectric sandbox, so set it there.
        val settings = Preferences::class.java.getDeclaredField("preferences").apply { isAccessible = true }.get(Preferences.instance) as SharedPreferences
        // commit writes synchronously, so the receiver sees the value when the alarm fires just
        // after.
        settings.edit().putBoolean("notificationsEnable", false).commit()
        fireAlarm()
        assertEquals(0, notifications.size)

        // Removing the key, rather than setting it true, checks that a missing setting counts as
        // on.
        settings.edit().remove("notificationsEnable").commit()
        fireAlarm()
        val posted = notifications.single()
        assertEquals("dailyNotificationJob", posted.channelId)
        assertEquals(R.layout.notification_daily, posted.contentView.layoutId)
    }

    @Test
    fun notificationOpensRandomWallpaperAfterWelcomeAd() {
        fireAlarm()
        // savedIntent is the Intent inside the notification's PendingIntent, used here as
        // MainActivity's launch intent.
        val launch = shadowOf(notifications.single().contentIntent).savedIntent
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).setup()
        waitUntil("the welcome ad") { shadowOf(main.get()).peekNextStartedActivity() != null }
        startedActivity(main.get(), AppBrainInterstitialActivity::class.java).get().button("Close").performClick()
        main.pause().resume()

        val tabs = startedActivity(main.get(), WallpapersTabsActivity::class.java).get()
        val screen = startedActivity(tabs, WallpaperActivity::class.java).get()
        val wallpaper = screen.intent.getParcelableExtra<Wallpaper>("wallpaper")!!
        assertEquals("net.mivavex.funnywallpapers", wallpaper.getString("androidIdentifier"))
    }

    @Test
    fun leavingBeforeTheRandomWallpaperComesGoesNowhere() {
        fireAlarm()
        val launch = shadowOf(notifications.single().contentIntent).savedIntent
        // The activity is created and at once destroyed, so it is gone before the random wallpaper
        // can arrive.
        val main = Robolectric.buildActivity(MainActivity::class.java, launch).create().destroy()
        // Three real seconds give background work time to finish; it must then have started
        // nothing.
        idleFor(3000)
        assertNull(shadowOf(main.get()).peekNextStartedActivity())
    }
}
