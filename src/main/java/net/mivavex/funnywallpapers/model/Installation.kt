/*
 * Extends Parse's installation to hold a user and a referrer. saveUser sets the user only when it
 * is non-null and then saves in the background either way.
 */
package net.mivavex.funnywallpapers.model

import com.parse.ParseClassName
import com.parse.ParseInstallation

@ParseClassName("_Installation")
@Suppress("unused")
class Installation : ParseInstallation() {

    private fun setUser(user: User?) {
        put("user", user!!)
    }

    fun setReferrer(referrer: String?) {
        // A null referrer throws NullPointerException from !!.
        put("referrer", referrer!!)
    }

    fun saveUser(user: User?) {
        user?.run { setUser(this) }
        saveInBackground()
    }

    companion object {

        /**
         * Returns current installation
         */
        fun getCurrentInstallation(): Installation? {
            return ParseInstallation.getCurrentInstallation() as Installation?
        }

    }

}
