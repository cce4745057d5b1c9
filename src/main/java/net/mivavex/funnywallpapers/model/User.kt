/*
 * Maps Parse's "_User" class to this subclass; getCurrentUser casts the current user and gives
 * null when there is none.
 */
package net.mivavex.funnywallpapers.model

import com.parse.ParseClassName
import com.parse.ParseUser

@ParseClassName("_User")
@Suppress("unused")
class User : ParseUser() {

    companion object {

        fun getCurrentUser(): User? {
            return ParseUser.getCurrentUser() as User?
        }

    }

}
