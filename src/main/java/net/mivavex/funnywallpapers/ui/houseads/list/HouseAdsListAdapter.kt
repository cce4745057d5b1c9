/*
 * RecyclerView adapter that renders house native ads as cards with a title, a description, an
 * optional logo and a call-to-action label. The diff callback is handed to BaseListAdapter, and
 * tapping a card opens the ad from the hosting BaseActivity.
 */
package net.mivavex.funnywallpapers.ui.houseads.list

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import net.mivavex.funnywallpapers.R
import net.mivavex.funnywallpapers.base.BaseActivity
import net.mivavex.funnywallpapers.houseads.ads.HouseNativeAd
import net.mivavex.funnywallpapers.util.adapter.BaseListAdapter
import net.mivavex.funnywallpapers.util.ext.loadImage

class HouseAdsListAdapter(
        diffCallback: NativeAdDiffCallback
) : BaseListAdapter<HouseNativeAd>(diffCallback) {

    /**
     * viewType is ignored, so every row uses the same native ad layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater
                .from(parent.context)
                .inflate(R.layout.item_house_ads_list_native_ad, parent, false)

        return NativeAdViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is NativeAdViewHolder)
            holder.bind(getItem(position))
    }

    class NativeAdViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        fun bind(houseNativeAd: HouseNativeAd) = with(itemView) {
            findViewById<TextView>(R.id.titleTextView).text = houseNativeAd.title
            findViewById<TextView>(R.id.descriptionTextView).text = houseNativeAd.description

            // The logo is loaded only when a URL is present. Otherwise the image view is left
            // untouched.
            houseNativeAd.logoUrl?.let { logoUrl ->
                logoUrl.loadImage(findViewById<ImageView>(R.id.logoImageView))
            }

            // A null call to action falls back to the install string.
            findViewById<TextView>(R.id.callToActionTextView).text = houseNativeAd.callToAction
                    ?: itemView.context.getString(R.string.install)

            // The ad opens only when the view's context is a BaseActivity. With any other context,
            // the tap does nothing.
            findViewById<RelativeLayout>(R.id.container).setOnClickListener {
                (itemView.context as? BaseActivity)?.let { baseActivity ->
                    houseNativeAd.open(baseActivity)
                }
            }

            return@with this
        }

    }
}
