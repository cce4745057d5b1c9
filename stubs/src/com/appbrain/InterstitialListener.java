// Stand-in for AppBrain's interstitial listener.
// a() = the ad was shown; a(boolean) = the ad was dismissed (true: closed by the user);
// b() = the ad was clicked; a(InterstitialError) = loading failed; c() = the ad was loaded.
package com.appbrain;

public interface InterstitialListener {

    enum InterstitialError {
        NO_FILL,
        ERROR
    }

    void a();

    void a(boolean closed);

    void b();

    void a(InterstitialError error);

    void c();
}
