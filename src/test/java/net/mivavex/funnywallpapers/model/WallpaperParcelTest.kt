package net.mivavex.funnywallpapers.model

import android.os.Parcel
import net.mivavex.funnywallpapers.api.WallpaperApi
import net.mivavex.funnywallpapers.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WallpaperParcelTest {

    /** A wallpaper put into an Intent comes back from its parcel with the server's data. */
    @Test
    fun wallpaperCrossesAParcelWithItsServerData() {
        var wallpapers: List<Wallpaper>? = null
        WallpaperApi.findWallpapers(0).subscribe({ wallpapers = it }, { throw it })
        waitUntil("the first page") { wallpapers != null }
        val wallpaper = wallpapers!!.first()

        val parcel = Parcel.obtain()
        wallpaper.writeToParcel(parcel, 0)
        parcel.setDataPosition(0)
        val copy = Wallpaper.CREATOR.createFromParcel(parcel)

        assertEquals(wallpaper.objectId, copy.objectId)
        assertEquals(wallpaper.getImageFile()!!.url, copy.getImageFile()!!.url)
        assertEquals(wallpaper.getPreviewFile()!!.url, copy.getPreviewFile()!!.url)
        assertEquals(listOf(wallpaper.getImageWidth(), wallpaper.getImageHeight(), wallpaper.getViewsCount()),
            listOf(copy.getImageWidth(), copy.getImageHeight(), copy.getViewsCount()))
        assertFalse(copy.isDirty)
    }
}
