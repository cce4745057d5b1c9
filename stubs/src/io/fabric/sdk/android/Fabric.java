// Stand-in for Fabric: only records that it was started.
package io.fabric.sdk.android;

import android.content.Context;

public final class Fabric {

    private static volatile boolean started;

    private Fabric() {
    }

    /**
     * The context and kits are ignored and only a flag is set, whereas Fabric itself starts each
     * kit passed to it.
     */
    public static Fabric with(Context context, Kit... kits) {
        started = true;
        return new Fabric();
    }

    public static boolean isInitialized() {
        return started;
    }
}
