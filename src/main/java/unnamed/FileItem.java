package unnamed;

import java.io.File;
import java.io.Serializable;

/**
 * One recording in the file list, with its check mark for multi-select. The list builds every item
 * with ("", false, false) for the last three arguments, which nothing reads.
 */
public class FileItem implements Serializable {
    /**
     * Final, so an item never changes its file; a renamed file needs a new item.
     */
    private final File file;
    private boolean checked;

    /**
     * label, playing and selected are accepted and dropped; only file and checked are stored.
     */
    public FileItem(File file, boolean checked, String label, boolean playing, boolean selected) {
        this.file = file;
        this.checked = checked;
    }

    public File getFile() {
        return file;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }
}
