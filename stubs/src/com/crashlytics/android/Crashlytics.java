// Stand-in for the Crashlytics kit: does nothing when started.
package com.crashlytics.android;

import io.fabric.sdk.android.Kit;

public class Crashlytics extends Kit {
}
