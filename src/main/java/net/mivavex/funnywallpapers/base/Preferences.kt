package net.mivavex.funnywallpapers.base

class Preferences {

    companion object {
        val instance = Preferences()
    }

    /**
     * Mode 0 is MODE_PRIVATE. Needs App.onCreate to have set App.instance first.
     */
    private val preferences = App.instance.getSharedPreferences("preferences", 0)

    fun isNotificationsEnabled(): Boolean {
        // Defaults to true when the key was never stored.
        return preferences.getBoolean("notificationsEnable", true)
    }
}
