/*
 * Singleton over the app's private "preferences" SharedPreferences file, which the companion
 * creates on first access, after App.onCreate.
 */
package net.mivavex.funnywallpapers.base

import android.content.Context

class Preferences {

    companion object {
        val instance = Preferences()
    }

    /**
     * Needs App.onCreate to have set App.instance first.
     */
    private val preferences = App.instance.getSharedPreferences("preferences", Context.MODE_PRIVATE)

    fun isNotificationsEnabled(): Boolean {
        // Returns true when the key has never been written.
        return preferences.getBoolean("notificationsEnable", true)
    }
}
