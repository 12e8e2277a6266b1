package unnamed;

/**
 * Stand-in for the ad service's listener: callers override onAdClosed.
 */
public class AdCallback {
    public void onAdClosed() {
    }
}
