/*
 * Reports whether the screen density is above 2. The density is read once, when the object is
 * first used, from the App.instance resources.
 */
package net.mivavex.funnywallpapers.util

import net.mivavex.funnywallpapers.base.App

object ScreenDensity {

    private val density: Float = App.instance.resources.displayMetrics.density

    fun isHighDensity(): Boolean {
        return density > 2
    }
}
