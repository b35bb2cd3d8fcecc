package unnamed;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A copy of the listed files, handed to FilePlayActivity in a Bundle so later changes to the
 * list (search, sort) do not move the player's index.
 */
public class FileList implements Serializable {
    private final ArrayList<FileItem> items;

    public FileList(List<FileItem> items) {
        // Copied, so later adds, removes or reorders in the caller's list leave this one as it
        // was.
        this.items = new ArrayList<FileItem>(items);
    }

    public List<FileItem> getItems() {
        return items;
    }
}
