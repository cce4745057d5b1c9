// Stand-in for Facebook's AppEventsLogger: only records that the app was activated.
package com.facebook.appevents;

import android.content.Context;

public class AppEventsLogger {

    private static volatile boolean activated;

    public static void activateApp(Context context) {
        activated = true;
    }

    public static boolean isActivated() {
        return activated;
    }
}
