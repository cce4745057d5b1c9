/*
 * Builds the Koin dependency graph for the wallpaper and house-ads screens and exposes it as a
 * list. Shared services are declared once, and per-screen objects are built fresh.
 */
package net.mivavex.funnywallpapers.di

import android.arch.lifecycle.ViewModel
import net.mivavex.funnywallpapers.bus.WallpaperBus
import net.mivavex.funnywallpapers.houseads.HouseAdsRepository
import net.mivavex.funnywallpapers.ui.houseads.list.HouseAdsListAdapter
import net.mivavex.funnywallpapers.ui.houseads.list.HouseAdsListViewModel
import net.mivavex.funnywallpapers.ui.houseads.list.NativeAdDiffCallback
import net.mivavex.funnywallpapers.ui.wallpapers.list.WallpaperAdapter
import net.mivavex.funnywallpapers.ui.wallpapers.list.WallpaperDiffCallback
import net.mivavex.funnywallpapers.ui.wallpapers.list.WallpapersViewModel
import net.mivavex.funnywallpapers.util.SchedulerProvider
import org.koin.dsl.bind
import org.koin.dsl.module

/**
 * A single entry yields one shared instance per container, while a factory entry builds a new
 * object on each get().
 */
private val appModule = module {
  single { SchedulerProvider() }

  // The bind call also registers this definition under the ViewModel type.
  factory { WallpapersViewModel(schedulerProvider = get()) } bind ViewModel::class
  single {
    WallpaperBus()
  }
  factory { WallpaperDiffCallback() }
  // Both arguments are resolved by type: the one shared WallpaperBus and a new
  // WallpaperDiffCallback.
  factory { WallpaperAdapter(rxBus = get(), diffCallback = get()) }

  // The houseAds argument resolves to the HouseAdsRepository single declared below, because
  // definitions are looked up when get() runs.
  factory { HouseAdsListViewModel(schedulerProvider = get(), houseAds = get()) } bind ViewModel::class
  factory { NativeAdDiffCallback() }
  factory { HouseAdsListAdapter(diffCallback = get()) }

  single { HouseAdsRepository() }
}

val modules = listOf(appModule)
