/*
 * Sets up app-wide services when the process starts: it saves itself as the static instance,
 * starts Koin with the shared module list, then initializes Parse, activates Facebook app events
 * and schedules the daily alarm.
 */
package net.mivavex.funnywallpapers.base

import android.support.multidex.MultiDexApplication
import com.facebook.appevents.AppEventsLogger
import net.mivavex.funnywallpapers.parse.ParseBootstrap
import net.mivavex.funnywallpapers.di.modules
import net.mivavex.funnywallpapers.notification.daily.DailyAlarmScheduler
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

open class App : MultiDexApplication() {

    companion object {
        lateinit var instance: App
        private set
    }

    override fun onCreate() {
        super.onCreate()
        // Assigned before the other setup steps so that any of them reading App.instance, as
        // Preferences does when it is created, do not hit an uninitialized lateinit.
        instance = this

        startKoin {
            androidContext(this@App)
            modules(modules)
        }

        ParseBootstrap.instance.initialize()

        AppEventsLogger.activateApp(this@App)

        DailyAlarmScheduler.schedule(this)
    }
}
