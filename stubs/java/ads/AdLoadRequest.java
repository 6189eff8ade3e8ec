package ads;

/**
 * Stand-in for the ad request of the Google Mobile Ads SDK (not served on Maven Central): a request
 * without targeting.
 */
public final class AdLoadRequest {

    private AdLoadRequest() {
    }

    public static final class Builder {

        public AdLoadRequest build() {
            return new AdLoadRequest();
        }
    }
}
