/*
 * Loads house native ads on the scheduler provider's threads and posts them as this view model's
 * item list.
 */
package net.mivavex.funnywallpapers.ui.houseads.list

import net.mivavex.funnywallpapers.base.BaseViewModel
import net.mivavex.funnywallpapers.houseads.HouseAdsRepository
import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd
import net.mivavex.funnywallpapers.util.SchedulerProvider
import net.mivavex.funnywallpapers.util.ext.applySchedulers

class HouseAdsListViewModel(
        private val schedulerProvider: SchedulerProvider,
        private val houseAds: HouseAdsRepository
) : BaseViewModel<HouseNativeAd>() {

    fun loadHouseAds() {
        addJob {
            val observable = houseAds
                    .fetchNativeAds()
                    .applySchedulers(schedulerProvider)

            // Results are copied into a new ArrayList. On error an empty list is posted instead,
            // so observers get a value in both cases rather than waiting.
            observable.subscribe(
                    { list -> getMutableItems().postValue(ArrayList(list)) },
                    { getMutableItems().postValue(ArrayList()) }
            )
        }
    }

}
