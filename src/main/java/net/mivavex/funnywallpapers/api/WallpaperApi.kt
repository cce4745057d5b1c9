/*
 * Calls the wallpaper Parse Cloud functions and exposes each one as an RxJava Single through
 * RxTask. The listing and random calls send the app's package name as androidIdentifier. The
 * increment calls send only the wallpaper id.
 */
package net.mivavex.funnywallpapers.api

import com.parse.ParseCloud

import io.reactivex.Single

import net.mivavex.funnywallpapers.model.Wallpaper

import rx.task.RxTask

/**
 * Provides API to [Wallpaper]
 */
object WallpaperApi {

    fun findWallpapers(page: Int): Single<List<Wallpaper>> {
        // The identifier is a fixed string literal, so it changes only when it is edited here.
        return RxTask.single(ParseCloud.callFunctionInBackground<List<Wallpaper>>("wallpaper.find", mapOf("androidIdentifier" to "net.mivavex.funnywallpapers", "page" to page)))
    }

    fun findPopularWallpapers(page: Int): Single<List<Wallpaper>> {
        return RxTask.single(ParseCloud.callFunctionInBackground<List<Wallpaper>>("wallpaper.findPopular", mapOf("androidIdentifier" to "net.mivavex.funnywallpapers", "page" to page)))
    }

    fun getRandomWallpaper(): Single<Wallpaper> {
        return RxTask.single(ParseCloud.callFunctionInBackground<Wallpaper>("wallpaper.getRandom", mapOf("androidIdentifier" to "net.mivavex.funnywallpapers")))
    }

    fun incrementViews(id: String): Single<Wallpaper> {
        // No counter changes locally; the Single resolves with whatever Wallpaper the cloud
        // function returns.
        return RxTask.single(ParseCloud.callFunctionInBackground<Wallpaper>("wallpaper.incrementViews", mapOf("id" to id)))
    }

    fun incrementDownloads(id: String): Single<Wallpaper> {
        return RxTask.single(ParseCloud.callFunctionInBackground<Wallpaper>("wallpaper.incrementDownloads", mapOf("id" to id)))
    }

}
