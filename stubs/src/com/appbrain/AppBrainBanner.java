// Stand-in for AppBrain's banner view. With no network, requesting an ad shows a placeholder
// bar with the text "Ad".
package com.appbrain;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AppBrainBanner extends FrameLayout {

    public AppBrainBanner(Context context) {
        super(context);
    }

    /** Requests an ad: shows the placeholder. */
    public void b() {
        removeAllViews();
        TextView ad = new TextView(getContext());
        ad.setText("Ad");
        ad.setTextColor(Color.WHITE);
        ad.setGravity(Gravity.CENTER);
        ad.setBackgroundColor(Color.rgb(0x30, 0x60, 0xA0));
        int height = (int) (50 * getResources().getDisplayMetrics().density);
        addView(ad, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }
}
