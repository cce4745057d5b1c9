package net.mivavex.funnywallpapers.model

import android.os.Parcel
import android.os.Parcelable
import com.parse.ParseClassName
import com.parse.ParseFile
import com.parse.ParseObject
import org.json.JSONObject

import net.mivavex.funnywallpapers.util.ScreenDensity

/**
 * Represents a wallpaper
 */
@ParseClassName("Wallpaper")
@Suppress("unused")
class Wallpaper : ParseObject(), Parcelable {

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<Wallpaper> {
            /**
             * Parse's own decoder rebuilds the wallpaper with its server data; the SDK keeps it
             * package-private.
             */
            override fun createFromParcel(source: Parcel): Wallpaper {
                val decoder = Class.forName("com.parse.ParseDecoder").getMethod("get").apply { isAccessible = true }.invoke(null)
                return decoder.javaClass.getMethod("decode", Any::class.java).apply { isAccessible = true }
                    .invoke(decoder, JSONObject(source.readString())) as Wallpaper
            }

            override fun newArray(size: Int) = arrayOfNulls<Wallpaper>(size)
        }
    }

    override fun describeContents() = 0

    /**
     * Writes the server data in Parse's JSON form, each file as its name and url; the ACL stays behind.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        val json = JSONObject().put("__type", "Object").put("className", "Wallpaper").put("objectId", objectId)
        for (key in keySet()) {
            when (val value = get(key)) {
                is ParseFile -> json.put(key, JSONObject().put("__type", "File").put("name", value.name).put("url", value.url))
                is Number, is Boolean, is String -> json.put(key, value)
            }
        }
        dest.writeString(json.toString())
    }

    /**
     * Returns file containing thumbnail image
     */
    fun getThumbnailFile(): ParseFile? {
        // Null when the field is not set. The same holds for the other file getters.
        return getParseFile("thumbnailFile")
    }

    /**
     * Returns file containing preview image
     */
    fun getPreviewFile(): ParseFile? {
        return getParseFile("previewFile")
    }

    /**
     * Returns file containing full HD image
     */
    private fun getFullHdFile(): ParseFile? {
        return getParseFile("fullHdFile")
    }

    /**
     * Returns the main image file
     */
    private fun getFile(): ParseFile? {
        return getParseFile("file")
    }

    /**
     * Returns likes count
     */
    fun getLikesCount(): Int {
        // Parse getInt gives 0 for a missing field, so counts are never null.
        return getInt("likesCount")
    }

    /**
     * Returns downloads count
     */
    fun getDownloadsCount(): Int {
        return getInt("downloadsCount")
    }

    /**
     * Returns views count
     */
    fun getViewsCount(): Int {
        return getInt("viewsCount")
    }

    /**
     * Returns full HD image width
     */
    private fun getFullHdWidth(): Int {
        return getInt("fullHdWidth")
    }

    /**
     * Returns full HD image height
     */
    private fun getFullHdHeight(): Int {
        return getInt("fullHdHeight")
    }

    /**
     * Returns main image width
     */
    private fun getFileWidth(): Int {
        return getInt("fileWidth")
    }

    /**
     * Returns main image height
     */
    private fun getFileHeight(): Int {
        return getInt("fileHeight")
    }

    /**
     * Returns image file depending on [ScreenDensity.isHighDensity]
     */
    fun getImageFile(): ParseFile? {
        // High density reads the main file, otherwise the full HD file. Width and height use the
        // same test, so all three describe one image.
        return if (ScreenDensity.isHighDensity()) {
            getFile()
        } else {
            getFullHdFile()
        }
    }

    /**
     * Returns image width depending on [ScreenDensity.isHighDensity]
     */
    fun getImageWidth(): Int {
        // Example: on a high-density screen this is fileWidth, elsewhere fullHdWidth.
        return if (ScreenDensity.isHighDensity()) {
            getFileWidth()
        } else {
            getFullHdWidth()
        }
    }

    /**
     * Returns image height depending on [ScreenDensity.isHighDensity]
     */
    fun getImageHeight(): Int {
        return if (ScreenDensity.isHighDensity()) {
            getFileHeight()
        } else {
            getFullHdHeight()
        }
    }

    /**
     * Returns true if the wallpaper is marked as favorite
     */
    fun isFavorite(): Boolean {
        // A missing favorite field reads as false.
        return getBoolean("favorite")
    }

}
