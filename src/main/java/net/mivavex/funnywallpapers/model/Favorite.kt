/*
 * Maps the Parse class "Favorite" to a ParseObject subclass with no fields.
 */
package net.mivavex.funnywallpapers.model

import com.parse.ParseClassName
import com.parse.ParseObject

/**
 * Represents a favorite wallpaper
 */
@ParseClassName("Favorite")
@Suppress("unused")
class Favorite : ParseObject() {

    companion object

}
