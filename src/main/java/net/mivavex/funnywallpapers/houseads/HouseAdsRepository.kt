/*
 * Fetches house native ads through a Retrofit and RxJava2 API and keeps only the ones marked
 * available. The companion object creates three values lazily on first use: the Retrofit client,
 * the API service built from it, and a lowercase language code. All repository instances share
 * these values. The base URL comes from the "houseads.server" system property when it is set.
 * fetchNativeAds sends the package name and that language to natives, filters the reply, and turns
 * an empty result into an error.
 */
package net.mivavex.funnywallpapers.houseads

import android.os.Build
import io.reactivex.Single
import net.mivavex.funnywallpapers.base.App
import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class HouseAdsRepository {

    /**
     * Emits only the ads whose isAvailable is true, or an error when there are none, requested for
     * this app's package name and the current device language.
     */
    fun fetchNativeAds(): Single<List<HouseNativeAd>> {
        return ServiceHolder.apiService.natives(App.instance.packageName, ServiceHolder.locale)
            .flatMap { houseAds ->
                val filteredAds = houseAds.filter { houseAd -> houseAd.isAvailable }
                // An empty result is reported through onError rather than as an empty list, so
                // subscribers only ever receive a non-empty list. For example, three ads that are
                // all unavailable end as the "No ads available" error.
                if (filteredAds.isEmpty()) {
                    Single.error<List<HouseNativeAd>>(Exception("No ads available"))
                } else {
                    Single.just(filteredAds)
                }
            }
    }

    companion object ServiceHolder {
        private val retrofit by lazy {
            Retrofit.Builder()
                .baseUrl(System.getProperty("houseads.server", "https://ads.sample-provider.example/"))
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build()
        }

        private val apiService by lazy {
            retrofit.create(HouseAdsApi::class.java)
        }

        /**
         * The language is computed once per process, so a language change made after the first
         * fetch is not seen by later requests.
         */
        private val locale by lazy {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // On Android N and later, "en" is used only when locales is non-null and the
                // language of the single-locale configuration is empty; otherwise the first entry
                // of the locale list is used, lowercased.
                if (App.instance.resources.configuration.locales != null &&
                    App.instance.resources.configuration.locale.language.isEmpty()
                ) {
                    "en"
                } else {
                    App.instance
                        .resources.configuration.locales.get(0).language.toLowerCase()
                }

            } else App.instance.resources?.configuration?.locale?.language?.toLowerCase()
                ?: "en"

        }
    }
}
