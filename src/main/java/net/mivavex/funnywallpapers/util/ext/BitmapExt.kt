/*
 * Encodes the bitmap as PNG in memory and returns the bytes as a stream. PNG is lossless and
 * ignores the quality argument 0.
 */
package net.mivavex.funnywallpapers.util.ext

import android.graphics.Bitmap
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.InputStream

fun Bitmap.toInputStream(): InputStream {
    val bytes = ByteArrayOutputStream().let {
        compress(Bitmap.CompressFormat.PNG, 0, it)
        it.toByteArray()
    }
    return ByteArrayInputStream(bytes)
}
