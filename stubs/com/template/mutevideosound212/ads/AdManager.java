// Stand-in for the ad library's interstitial manager: it shows no ad and reports back at once, so
// every screen change that waits for an ad goes on.
package com.template.mutevideosound212.ads;

public final class AdManager {
    private AdManager() {
    }

    public static void showAd(ResultCallback callback) {
        callback.onResult(null, 0);
    }
}
