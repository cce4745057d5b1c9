/*
 * Downloads a wallpaper's image file once storage permissions are granted, copies it into
 * downloads and reports the download to the server. The permission helper gates the whole flow.
 * Once access is granted, the button is swapped for a circular progress bar, the Parse file fetch
 * drives that bar, and on completion the views are swapped back. Only a fetch without error leads
 * to the copy, a success toast and a background increment call registered with the activity's
 * jobs.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.options

import android.view.View
import android.view.View.GONE
import android.view.View.INVISIBLE
import android.view.View.VISIBLE
import android.widget.Toast
import android.widget.Toast.LENGTH_SHORT
import com.lylc.widget.circularprogressbar.CircularProgressBar
import com.parse.GetFileCallback
import com.parse.ProgressCallback
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.api.WallpaperApi
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.ui.wallpapers.wallpaper.WallpaperActivity
import net.mivavex.funnywallpapers.util.ext.applySchedulers
import net.mivavex.funnywallpapers.util.ext.copyToDownloads

class WallpaperDownloader(
        private val context: WallpaperActivity,
        private val wallpaper: Wallpaper
) {

    /**
     * Created on the first download call, so constructing the downloader alone starts no
     * permission work.
     */
    private val permissions by lazy { WallpaperPermissions(context) }

    fun download(downloadButton: View, downloadProgressBar: CircularProgressBar) {
        permissions.requestPermissions {
            downloadProgressBar.visibility = VISIBLE
            downloadButton.visibility = INVISIBLE
            wallpaper.getImageFile()
                    ?.getFileInBackground(GetFileCallback { file, e ->
                        downloadProgressBar.visibility = GONE
                        downloadButton.visibility = VISIBLE
                        // When the fetch fails, the views are restored but no copy, toast or count
                        // follows.
                        if (e == null) {
                            file.copyToDownloads {
                                context.runOnUiThread { Toast.makeText(context, R.string.successfully_downloaded, LENGTH_SHORT).show() }
                            }
                            // Count the download on the server; the result is ignored
                            context.addJob {
                                WallpaperApi
                                        .incrementDownloads(wallpaper.objectId)
                                        .applySchedulers(context.schedulerProvider)
                                        .subscribe({ }, { })
                            }
                        }
                    }, ProgressCallback {
                        // Parse reports progress as a percentage from 0 to 100.
                        downloadProgressBar.progress = it
                    })
        }
    }
}
