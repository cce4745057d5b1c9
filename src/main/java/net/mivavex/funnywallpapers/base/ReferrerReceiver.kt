package net.mivavex.funnywallpapers.base

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import net.mivavex.funnywallpapers.model.Installation

class ReferrerReceiver: BroadcastReceiver() {

    companion object {

    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // Both the install-referrer action and a non-null referrer extra are required. Any other
        // broadcast is ignored.
        if (intent?.action == "com.android.vending.INSTALL_REFERRER" && intent?.getStringExtra("referrer") != null) {
            val referrer = intent?.getStringExtra("referrer")

            // The installation is looked up again for each step, and either may be null, in which
            // case nothing is set or saved.
            Installation.getCurrentInstallation()?.setReferrer(referrer)
            Installation.getCurrentInstallation()?.saveInBackground()
        }
    }
}
