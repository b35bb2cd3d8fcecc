package unnamed;

/**
 * Global flag store holding a single static boolean.
 */
public class FlagStore {

    /**
     * Static, so the value is shared across the process and resets to false when the process
     * starts.
     */
    private static boolean isEnabled;

    public static void setEnabled(boolean value) {
        isEnabled = value;
    }

    public static boolean isEnabled() {
        return isEnabled;
    }
}
