/*
 * Checks that app start creates an anonymous Parse user and ties this device's installation to it.
 * It also checks that an install-referrer broadcast stores a referrer only when the intent carries
 * one. serverInstallations queries the server's REST installations endpoint directly with the
 * master key. The tests therefore see the rows the server stores rather than the SDK's local
 * objects. waitUntil polls these rows because the saves happen off the main thread.
 */
package net.mivavex.funnywallpapers

import android.content.Intent
import net.mivavex.funnywallpapers.model.Installation
import net.mivavex.funnywallpapers.model.User
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.net.HttpURLConnection
import java.net.URL
import java.net.URLEncoder

@RunWith(RobolectricTestRunner::class)
class ParseBackendTest {

    /** The installations the stand-in server holds for the app's current user, read with its master key. */
    private fun serverInstallations(): List<JSONObject> {
        val user = User.getCurrentUser()!!.objectId
        // The where clause is a JSON pointer to the current _User; it is URL-encoded because it
        // goes in the query string.
        val where = URLEncoder.encode("""{"user":{"__type":"Pointer","className":"_User","objectId":"$user"}}""", "UTF-8")
        // The parse.server system property must end with a slash, since the path is appended to it
        // directly.
        val connection = URL(System.getProperty("parse.server") + "installations?where=" + where).openConnection() as HttpURLConnection
        connection.setRequestProperty("X-Parse-Application-Id", "YOUR_PARSE_APP_ID")
        connection.setRequestProperty("X-Parse-Master-Key", "funnywallpapers-local-master-key")
        val results = JSONObject(connection.inputStream.bufferedReader().readText()).getJSONArray("results")
        return (0 until results.length()).map { results.getJSONObject(it) }
    }

    @Test
    fun startSavesAnonymousUserAndLinksInstallation() {
        waitUntil("the user to be saved") { User.getCurrentUser()?.objectId != null }
        waitUntil("the installation to point to the user") { serverInstallations().size == 1 }
        assertTrue(User.getCurrentUser()!!.getJSONObject("authData").has("anonymous"))
    }

    @Test
    fun installReferrerIsStoredOnlyWhenGiven() {
        waitUntil("the installation to point to the user") { User.getCurrentUser()?.objectId != null && serverInstallations().size == 1 }
        val app = RuntimeEnvironment.getApplication()

        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER"))
        // A condition that is already true runs the main looper once, which lets the broadcast
        // receiver run.
        waitUntil("the broadcast") { true }
        assertNull(Installation.getCurrentInstallation()!!.getString("referrer"))

        app.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=test"))
        waitUntil("the referrer on the server") { serverInstallations().single().optString("referrer") == "utm_source=test" }
        assertEquals("utm_source=test", Installation.getCurrentInstallation()!!.getString("referrer"))
    }
}
