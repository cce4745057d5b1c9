// Stand-in for AppBrain's interstitial builder. Serves its own placeholder ad with no network:
// a preload always reports loaded, and show opens AppBrainInterstitialActivity.
package com.appbrain;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class b_2 {

    private InterstitialListener listener;

    /** A new builder. */
    public static b_2 a() {
        return new b_2();
    }

    /** Sets the listener. */
    public b_2 a(InterstitialListener listener) {
        this.listener = listener;
        return this;
    }

    /** Preloads: the listener's c() (loaded) is called on the main looper. */
    public b_2 a(Context context) {
        final InterstitialListener l = listener;
        if (l != null) {
            new Handler(Looper.getMainLooper()).post(l::c);
        }
        return this;
    }

    /** Shows the placeholder ad screen; returns true. */
    public boolean b(Activity activity) {
        AppBrainInterstitialActivity.listener = listener;
        activity.startActivity(new Intent(activity, AppBrainInterstitialActivity.class));
        return true;
    }
}
