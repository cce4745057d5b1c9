/*
 * Wraps three Parse Cloud functions for favorites as RxJava Singles through RxTask. Each one sends
 * its argument as a single named parameter and types the result as wallpapers.
 */
package net.mivavex.funnywallpapers.api

import com.parse.ParseCloud

import io.reactivex.Single

import net.mivavex.funnywallpapers.model.Wallpaper

import rx.task.RxTask

/**
 * Provides API to [Favorite]
 */
object FavoriteApi {

    /**
     * page is sent unchanged, and nothing here checks its range.
     */
    fun findFavorites(page: Int): Single<List<Wallpaper>> {
        return RxTask.single(ParseCloud.callFunctionInBackground<List<Wallpaper>>("favorite.find", mapOf("page" to page)))
    }

    fun createFavorite(wallpaperId: String): Single<Wallpaper> {
        return RxTask.single(ParseCloud.callFunctionInBackground<Wallpaper>("favorite.create", mapOf("wallpaperId" to wallpaperId)))
    }

    fun removeFavorite(wallpaperId: String): Single<Wallpaper> {
        return RxTask.single(ParseCloud.callFunctionInBackground<Wallpaper>("favorite.remove", mapOf("wallpaperId" to wallpaperId)))
    }

}
