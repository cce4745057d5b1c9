/*
 * Loads an image from this string into an ImageView through Glide, bound to the application
 * context. Any exception thrown while the request is built is caught and ignored.
 */
package net.mivavex.funnywallpapers.util.ext

import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import net.mivavex.funnywallpapers.base.App

fun String.loadImage(imageView: ImageView) {
    try {
        Glide.with(App.instance).load(this).into(imageView)
    } catch (ignore: Exception) {

    }
}

fun String.loadImageWithCallback(imageView: ImageView, loaded: () -> (Unit)) {
    try {
        Glide.with(App.instance).load(this)
            .listener(object : RequestListener<String, GlideDrawable> {

                override fun onResourceReady(
                    resource: GlideDrawable?,
                    model: String?,
                    target: Target<GlideDrawable>?,
                    isFromMemoryCache: Boolean,
                    isFirstResource: Boolean
                ): Boolean {
                    // Returning false lets Glide still place the image in the view after the
                    // callback runs.
                    loaded()
                    return false
                }

                // A failed load never calls loaded, so a caller waiting on it gets no signal.
                // Returning false keeps Glide's default failure handling.
                override fun onException(
                    e: Exception?,
                    model: String?,
                    target: Target<GlideDrawable>?,
                    isFirstResource: Boolean
                ) = false
            })
            .into(imageView)
    } catch (ignore: Exception) {

    }
}
