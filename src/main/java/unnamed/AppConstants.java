package unnamed;

/**
 * Local broadcast telling MainActivity the recorder's file has a new path (renamed in the list),
 * or none (deleted).
 */
public class AppConstants {
    /**
     * The receiver's filter must use this exact string, or MainActivity never hears the broadcast.
     */
    public static final String ACTION_FILE_PATH = "com.dortazo.recordaudiohighqualitynew.FILE_PATH";
    public static final String EXTRA_FILE_PATH = "file_path";
    /** Reported when the broadcast carries no path. */
    public static final int ERROR_CODE = -1;
}
