/*
 * Holds a paged wallpaper list for one of three sources and publishes the whole accumulated list
 * through the LiveData from getMutableItems. selectSource records the source and returns that
 * LiveData. Each loadMore takes the next page number and adds a job that fetches it from
 * WallpaperApi or FavoriteApi, appends the result and posts it. A failed fetch rewinds page so the
 * same page is requested again. removeWallpaper and updateWallpaper edit the list in place by
 * objectId and post it again.
 */
package net.mivavex.funnywallpapers.ui.wallpapers.list

import android.arch.lifecycle.LiveData
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import net.mivavex.funnywallpapers.base.BaseViewModel
import net.mivavex.funnywallpapers.api.FavoriteApi
import net.mivavex.funnywallpapers.api.WallpaperApi
import net.mivavex.funnywallpapers.model.Wallpaper
import net.mivavex.funnywallpapers.util.SchedulerProvider
import net.mivavex.funnywallpapers.util.ext.applySchedulers

class WallpapersViewModel(
        private val schedulerProvider: SchedulerProvider)
    : BaseViewModel<Wallpaper>() {

    /**
     * Ids other than the three constants fall back to the newest loader in loadMore.
     */
    private var source = NEWEST
    /**
     * Next page to request, starting at 0.
     */
    private var page = 0

    fun selectSource(sourceId: Int): LiveData<ArrayList<Wallpaper>> {
        // Only the source changes here; page and the items already loaded are kept.
        source = sourceId
        return getMutableItems()
    }

    fun loadMore() {
        // Returns early while isLoading() is true; the loaders set loading to true after an empty
        // page past the first.
        if (isLoading()) {
            return
        }
        // The page is taken and advanced before the request starts: with page 2 the job fetches
        // page 2 and page becomes 3, and pageFailed sets it back to 2 on error.
        val currentPage = page
        page++
        addJob {
            when (source) {
                NEWEST -> loadNewest(currentPage)
                POPULAR -> loadPopular(currentPage)
                FAVORITES -> loadFavorites(currentPage)
                else -> loadNewest(currentPage)
            }
        }
    }

    fun removeWallpaper(wallpaper: Wallpaper) {
        // Drops every item with the wallpaper's objectId; the same list object is refilled rather
        // than replaced.
        val listFiltered = getItems().filter { item -> item.objectId != wallpaper.objectId }
        getItems().clear()
        getItems().addAll(listFiltered)
        getMutableItems().postValue(getItems())
    }

    fun updateWallpaper(wallpaper: Wallpaper) {
        // Replaces every entry with a matching objectId; if none match, the list is posted
        // unchanged.
        getItems().indices.forEach {
            if (getItems()[it].objectId == wallpaper.objectId) {
                getItems()[it] = wallpaper
            }
        }
        getMutableItems().postValue(getItems())
    }

    private fun loadNewest(currentPage: Int): Disposable {
        return WallpaperApi.findWallpapers(currentPage)
                .applySchedulers(schedulerProvider)
                .doOnError { pageFailed(currentPage) }
                .subscribe(Consumer<List<Wallpaper>> { list ->
                    if (list.isEmpty() && currentPage != 0) {
                        // An empty page after page 0 sets loading to true; an empty first page
                        // does not.
                        setLoading(true)
                    }
                    // Pages are appended to the shared list in the order they arrive, and the
                    // whole list is posted.
                    getItems().addAll(list)
                    getMutableItems().postValue(getItems())
                }, NewestErrorHandler)
    }

    /**
     * A failed page is asked for again by the next loadMore; posting the unchanged items tells the
     * observers that the request is over.
     */
    private fun pageFailed(failedPage: Int) {
        page = failedPage
        getMutableItems().postValue(getItems())
    }

    /**
     * Errors leave items unchanged; pageFailed has already run.
     */
    private object NewestErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
        }
    }

    private fun loadPopular(currentPage: Int): Disposable {
        return WallpaperApi.findPopularWallpapers(currentPage)
                .applySchedulers(schedulerProvider)
                .doOnError { pageFailed(currentPage) }
                .subscribe(Consumer<List<Wallpaper>> { list ->
                    if (list.isEmpty() && currentPage != 0) {
                        setLoading(true)
                    }
                    getItems().addAll(list)
                    getMutableItems().postValue(getItems())
                }, PopularErrorHandler)
    }

    /**
     * Ignores the error, as NewestErrorHandler does; doOnError has already called pageFailed.
     */
    private object PopularErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
        }
    }

    private fun loadFavorites(currentPage: Int): Disposable {
        return FavoriteApi.findFavorites(currentPage)
                .applySchedulers(schedulerProvider)
                .doOnError { pageFailed(currentPage) }
                .subscribe(Consumer<List<Wallpaper>> { list ->
                    if (list.isEmpty() && currentPage != 0) {
                        setLoading(true)
                    }
                    getItems().addAll(list)
                    getMutableItems().postValue(getItems())
                }, FavoritesErrorHandler)
    }

    /**
     * Also ignores the error after doOnError has rewound the page.
     */
    private object FavoritesErrorHandler : Consumer<Throwable> {
        override fun accept(throwable: Throwable?) {
        }
    }

    companion object {
        // Source ids accepted by selectSource
        const val NEWEST = 100
        const val FAVORITES = 101
        const val POPULAR = 102
    }

}
