// Stand-in for Alerter's Alert: the alert bar laid over the top of an activity.
package com.tapadoo.alerter;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class Alert extends LinearLayout {

    public Alert(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    /** Removes the bar from the screen; does nothing when it is already gone. */
    public void hide() {
        removeCallbacks(hideRunnable);
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    final Runnable hideRunnable = this::hide;
}
