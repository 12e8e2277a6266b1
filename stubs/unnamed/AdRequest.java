package unnamed;

/**
 * Stand-in for the ad service's request, built with AdRequestBuilder. It carries nothing.
 */
public class AdRequest {
    public static class AdRequestBuilder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
