/*
 * Builds the daily "new wallpaper" notification, which opens MainActivity with the
 * dailyNotification extra set. On Android O and later it first creates a low-importance channel.
 * It then fills a custom RemoteViews layout with the current time, an icon and the title and body
 * strings, and adds the launcher bitmap as large icon when it can be decoded. The notification is
 * always built but posted only when Preferences reports notifications as enabled.
 */
package net.mivavex.funnywallpapers.notification.notifier

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.Build
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationManagerCompat
import android.widget.RemoteViews
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.Random
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.base.App
import net.mivavex.funnywallpapers.base.Preferences
import net.mivavex.funnywallpapers.ui.MainActivity

object DailyNotifier {
    fun showDailyNotification(context: Context) {

        val intent = Intent(context, MainActivity::class.java)
        intent.putExtra("dailyNotification", true)
        // CLEAR_TASK takes effect only together with NEW_TASK, so tapping starts MainActivity in a
        // fresh task and drops any activities the app already had open.
        intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TASK or
                Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or
                Intent.FLAG_ACTIVITY_SINGLE_TOP
        // Request code 0 is shared, so every notification posted keeps the same, still valid
        // PendingIntent. From Android 12 on, a PendingIntent must say whether it is mutable.
        val pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        val pendingIntent = PendingIntent.getActivity(context, 0, intent, pendingIntentFlags)

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Calling createNotificationChannel again with an existing id is allowed on every
            // call. It updates the name and description but keeps the importance the user may have
            // changed.
            val channel = NotificationChannel(
                "dailyNotificationJob",
                App.instance.getString(R.string.new_wallpaper),
                NotificationManager.IMPORTANCE_LOW
            )
            channel.description = App.instance.getString(R.string.new_wallpaper)

            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager!!.createNotificationChannel(channel)
        }

        val remoteViews =
            RemoteViews(App.instance.packageName, R.layout.notification_daily)

        try {
            // "hh" is a 12-hour clock with no AM/PM marker, so 14:05 shows as "02:05". If
            // formatting fails, the text view keeps its layout default.
            val date = SimpleDateFormat("hh:mm", Locale.ENGLISH).format(Date())
            remoteViews.setTextViewText(R.id.dateTextView, date)
        } catch (e: Exception) {
            // ignore
        }

        remoteViews.setImageViewResource(R.id.iconImageView, R.drawable.baseline_wallpaper_white_24)

        val title = App.instance.getString(R.string.there_is_a_new_wallpaper_available)
        val description = App.instance.getString(R.string.check_this_out)
        remoteViews.setTextViewText(R.id.titleTextView, title)
        remoteViews.setTextViewText(R.id.bodyTextView, description)

        val color = Color.rgb(78, 23, 58)

        // decodeResource may return null or throw when the resource cannot be decoded as a bitmap.
        // Both cases end as null, and the large icon is then skipped at the check below.
        val largeIcon = try {
            BitmapFactory.decodeResource(App.instance.resources, R.mipmap.ic_launcher)
        } catch (e: Exception) {
            null
        }

        // The channel id must match the one created above. On Android O and later, that channel's
        // low importance decides the alert behaviour.
        val notificationBuilder = NotificationCompat.Builder(context, "dailyNotificationJob")
            .setContentTitle(App.instance.getString(R.string.there_is_a_new_wallpaper_available))
            .setContentText(App.instance.getString(R.string.check_this_out))
            .setAutoCancel(true)
            .setChannelId("dailyNotificationJob")
            .setSound(null)
            .setContentIntent(pendingIntent)
            .setSmallIcon(R.drawable.baseline_wallpaper_white_24)

        if (null != largeIcon) {
            notificationBuilder.setLargeIcon(largeIcon)
        }

        notificationBuilder.setCustomContentView(remoteViews)
        notificationBuilder.setShowWhen(true).setColor(color).setLocalOnly(true)

        val notification = notificationBuilder.build()

        if (Preferences.instance.isNotificationsEnabled()) {
            val notificationManagerCompat = NotificationManagerCompat.from(context)
            // A new random id each time means a new notification is added beside earlier ones
            // instead of replacing them.
            notificationManagerCompat.notify(Random().nextInt(), notification)
        }
    }
}
