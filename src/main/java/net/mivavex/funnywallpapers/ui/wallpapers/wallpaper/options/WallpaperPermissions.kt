/*
 * Asks the user for external storage read and write permissions through Dexter and runs a supplied
 * action once both are granted. The request is built from the activity, and a private listener
 * turns Dexter's multi-permission report into the plain callback. A denial leads to no call at
 * all.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.options

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.WRITE_EXTERNAL_STORAGE
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity

class WallpaperPermissions(private val context: WallpaperActivity) {

    /**
     * Each call starts a fresh Dexter check, and the callback may run later, after the user
     * answers the system dialog.
     */
    fun requestPermissions(callback: () -> Unit) {
        Dexter.withActivity(context)
                .withPermissions(listOf(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE))
                .withListener(CallbackPermissionListener(callback))
                .check()
    }

    private class CallbackPermissionListener(
            private val callback: () -> Unit
    ) : MultiplePermissionsListener {

        override fun onPermissionRationaleShouldBeShown(permissions: MutableList<PermissionRequest>?,
                                                        token: PermissionToken?) {}

        /**
         * The callback receives nothing from the report and runs only when every permission is granted.
         */
        override fun onPermissionsChecked(report: MultiplePermissionsReport?) {
            if (report?.areAllPermissionsGranted() == true) callback()
        }

    }

}
