package unnamed;

import android.content.Context;

/**
 * Stand-in for the interstitial ad service, which is not rebuilt here. No ad ever loads, so
 * isLoaded() is always false and every caller runs its action at once.
 */
public class InterstitialAd {
    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest adRequest) {
    }

    public boolean isLoaded() {
        return false;
    }

    public void setAdListener(AdCallback adListener) {
    }

    /** With no ad loaded there is nothing to show. */
    public void show() {
    }
}
