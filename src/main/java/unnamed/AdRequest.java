package unnamed;

/**
 * A request for one ad; it carries no targeting.
 */
public class AdRequest {
    public static class Builder {
        /**
         * Each build returns a new, empty request; the builder keeps no settings.
         */
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
