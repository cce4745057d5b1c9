/*
 * Copies a file into the public Downloads directory under its own name. It then asks the media
 * scanner to index the copy and passes the copy to the optional callback once scanning completes.
 */
package net.mivavex.funnywallpapers.util.ext

import android.media.MediaScannerConnection
import android.os.Environment
import java.io.File
import net.mivavex.funnywallpapers.base.App

fun File.copyToDownloads(onCopied: ((File) -> (Unit))?) {
    val downloadDir =
        Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
    val fileNamePath = "${downloadDir.absolutePath}/${this.name}"
    val copiedFile = File(fileNamePath)
    copyFile(copiedFile) {
        MediaScannerConnection.scanFile(
            App.instance, arrayOf(copiedFile.absolutePath),
            null
        ) { _, _ ->
            onCopied?.invoke(copiedFile)
        }
    }
}

fun File.copyFile(file: File, onCopied: (() -> Unit)? = null) {
    inputStream().use { input ->
        file.outputStream().use { output ->
            input.copyTo(output)
            // This runs after the full copy but before either stream is closed.
            onCopied?.invoke()
        }
    }
}
