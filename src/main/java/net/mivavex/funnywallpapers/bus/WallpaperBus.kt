/*
 * Relays each posted Wallpaper to whoever is subscribed to getWallpapers at that moment; a
 * PublishSubject replays nothing, so later subscribers miss earlier posts.
 */
package net.mivavex.funnywallpapers.bus

import io.reactivex.subjects.PublishSubject
import net.mivavex.funnywallpapers.model.Wallpaper

class WallpaperBus {

    private val wallpapers = PublishSubject.create<Wallpaper>()

    fun getWallpapers() = wallpapers

    fun post(wallpaper: Wallpaper) = wallpapers.onNext(wallpaper)
}
