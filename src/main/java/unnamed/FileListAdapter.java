/*
 * Builds the list of recordings by scanning up to six directories for .mp3 and .wav files. The
 * full result is kept in allFiles, and the visible subset, possibly filtered and sorted, is kept
 * in the static files list, which getCount, getView and the other adapters in this package read.
 * filterFiles rebuilds files from allFiles, the sort methods reorder files in place, and
 * reloadFiles rescans and then reapplies the stored filter. In selection mode a click toggles the
 * item's check; otherwise it marks the row as selected and asks the hosting ListFileActivity to
 * play the file.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.misoundrecorder.RecorderService;
import com.dortazo.recordaudiohighqualitynew.ListFileActivity;
import com.dortazo.recordaudiohighqualitynew.MainActivity;
import com.dortazo.recordaudiohighqualitynew.R;

import java.io.File;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Locale;

public class FileListAdapter extends ArrayAdapter {

    /**
     * Index into files of the row highlighted outside selection mode, where -1 means none. It is
     * static and holds a position, not a file, so after a filter, sort or rescan it points at
     * whatever item now sits at that index.
     */
    private static int selectedPosition = -1;

    /**
     * Every scanned item, unfiltered. filterFiles copies from here, so this list must be refilled
     * before files is rebuilt.
     */
    private ArrayList<FileItem> allFiles = new ArrayList<FileItem>();
    /**
     * Static, so FileNameAdapter and ListFileFragment read this same list. The constructor and
     * reloadFiles replace the list object, so a reference taken earlier, such as one from
     * getFiles, goes stale.
     */
    public static ArrayList<FileItem> files = new ArrayList<FileItem>();

    /**
     * Read once, when the adapter is built. scanFiles compares paths against it to set
     * currentFound.
     */
    String currentFilePath = RecorderService.getFilePath();
    FileRowHolder currentHolder = null;

    File primaryDir, secondaryDir, tertiaryDir, quaternaryDir, extraDir,
            lastDir;

    /**
     * Both are reset at the start of each scanFiles call, so they describe only the most recently
     * scanned directory.
     */
    boolean currentFound = false;
    int fileCount = 0;
    Activity activity;

    // search bar
    private String filter;

    /**
     * primaryDir is scanned without any check. extraDir must also exist, while the other
     * directories are only checked for null. An exception stops the scan where it happens and is
     * printed, and allFiles then copies whatever files holds at that point.
     */
    public FileListAdapter(Activity current, File primaryDir,
                           File secondaryDir, File tertiaryDir, File quaternaryDir,
                           File extraDir, File lastDir) {
        super(current, R.layout.list_file_row);
        this.activity = current;
        this.primaryDir = primaryDir;
        this.secondaryDir = secondaryDir;
        this.tertiaryDir = tertiaryDir;
        this.quaternaryDir = quaternaryDir;
        this.extraDir = extraDir;
        this.lastDir = lastDir;
        filter = "";

        try {
            files.clear();
            allFiles.clear();

            files = scanFiles(primaryDir);
            if (secondaryDir != null) {
                files.addAll(scanFiles(secondaryDir));
            }
            if (tertiaryDir != null) {
                files.addAll(scanFiles(tertiaryDir));
            }
            if (quaternaryDir != null) {
                files.addAll(scanFiles(quaternaryDir));
            }

            if (extraDir != null && extraDir.exists()) {
                files.addAll(scanFiles(extraDir));
            }
            if (lastDir != null) {
                files.addAll(scanFiles(lastDir));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        allFiles.addAll(files);
    }

    /**
     * Repeats the constructor's scan and then reapplies the current filter, which also refreshes
     * the view. Unlike in the constructor, an exception here skips both the copy into allFiles and
     * the filter.
     */
    public void reloadFiles() {
        try {
            files.clear();
            allFiles.clear();

            files = scanFiles(primaryDir);
            if (secondaryDir != null) {
                files.addAll(scanFiles(secondaryDir));
            }
            if (tertiaryDir != null) {
                files.addAll(scanFiles(tertiaryDir));
            }
            if (quaternaryDir != null) {
                files.addAll(scanFiles(quaternaryDir));
            }
            if (extraDir != null && extraDir.exists()) {
                files.addAll(scanFiles(extraDir));
            }
            if (lastDir != null) {
                files.addAll(scanFiles(lastDir));
            }
            allFiles.addAll(files);
            filterFiles(this.filter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public int getCount() {
        // Counts the visible, filtered list, not allFiles.
        return files.size();
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so it changes whenever the list is filtered or sorted.
        return position;
    }

    public Object getItem(int position) {
        return getItemAt(position);
    }

    /**
     * Rows are recycled through a FileRowHolder kept in the view's tag. Listeners are rebuilt on
     * every bind and capture this position, so a click acts on whatever item sits at that index in
     * files when it happens.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        final FileItem item = files.get(position);
        if (convertView == null) {
            LayoutInflater inflater = LayoutInflater.from(getContext());
            convertView = inflater.inflate(R.layout.list_file_row, parent,
                    false);

            currentHolder = new FileRowHolder();
            currentHolder.row = (LinearLayout) convertView
                    .findViewById(R.id.row_of_list_file);
            currentHolder.checkBox = (CheckBox) convertView
                    .findViewById(R.id.checkbox_row);
            currentHolder.menuButton = (ImageView) convertView
                    .findViewById(R.id.image__row_menu);
            currentHolder.nameText = (TextView) convertView
                    .findViewById(R.id.tv_file_name);
            currentHolder.timeText = (TextView) convertView
                    .findViewById(R.id.tv_time);
            currentHolder.durationText = (TextView) convertView
                    .findViewById(R.id.tv_total_time);
            currentHolder.sizeText = (TextView) convertView
                    .findViewById(R.id.tv_kb);

            convertView.setTag(currentHolder);
        } else {
            currentHolder = (FileRowHolder) convertView.getTag();
        }

        // In selection mode the background follows each item's checked flag; otherwise only the
        // row at selectedPosition is highlighted.
        if (selectionMode) {
            if (files.get(position).isChecked()) {
                currentHolder.row
                        .setBackgroundResource(R.color.row_selected);
            } else {
                currentHolder.row
                        .setBackgroundResource(R.color.row_normal);
            }
        } else {
            if (selectedPosition == position) {
                currentHolder.row
                        .setBackgroundResource(R.color.row_selected);
            } else {
                currentHolder.row
                        .setBackgroundResource(R.color.row_normal);
            }
        }

        if (item != null) {
            String durationText = "";
            try {
                // Reads the file's metadata on every bind. On failure the text is empty and the
                // row shows just "s"; a 125-second file shows "02:05s".
                durationText = formatDuration(item.getFile()
                        .getPath());
            } catch (Exception e) {
                e.printStackTrace();
            }
            currentHolder.durationText.setText(durationText + "s");

            Date date = new Date(item.getFile().lastModified());
            // Two spaces separate the date from the time, and the device's default locale is used.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm",
                    Locale.getDefault());
            currentHolder.timeText.setText(sdf.format(date));

            currentHolder.sizeText.setText(MainActivity
                    .formatFileSize(item.getFile().length()));
            currentHolder.nameText.setText(item.getFile().getName());

            if (selectionMode) {
                currentHolder.checkBox.setVisibility(View.VISIBLE);
                currentHolder.menuButton.setVisibility(View.GONE);
            } else {
                // This uncheck is overridden further down, where the box is set from the item's
                // checked flag.
                currentHolder.checkBox.setChecked(false);
                currentHolder.checkBox.setVisibility(View.GONE);
                currentHolder.menuButton.setVisibility(View.VISIBLE);
            }

            // A click listener, not a checked-change listener, so the setChecked call below does
            // not toggle the item.
            currentHolder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (selectionMode) {
                        files.get(position).setChecked(!files.get(position).isChecked());
                        notifyDataSetChanged();
                    }
                }
            });
            currentHolder.checkBox.setChecked(files.get(position).isChecked());

            // The hosting Activity must be a ListFileActivity, or the cast fails when a row is
            // clicked. Both branches end with hideMenus.
            currentHolder.row.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    if (selectionMode) {
                        FileItem current = files.get(position);
                        files.get(position).setChecked(!current.isChecked());
                        notifyDataSetChanged();
                    } else {
                        // selectedPosition is set before notifyDataSetChanged so the redraw moves
                        // the highlight to this row.
                        selectedPosition = position;
                        // update path...
                        ((ListFileActivity) activity).playSelectedFile(
                                files.get(position).getFile().getPath());
                        notifyDataSetChanged();
                    }
                    ((ListFileActivity) activity).hideMenus();
                }
            });

            // Outside selection mode, the button opens the item dialog for the item bound to this
            // row.
            currentHolder.menuButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        FileItem current = files.get(position);
                        files.get(position).setChecked(!current.isChecked());
                        notifyDataSetChanged();
                    } else {
                        ((ListFileActivity) activity).showItemLongClickDialog(item);
                    }
                    ((ListFileActivity) activity).hideMenus();
                }
            });

        }
        return convertView;
    }

    /**
     * Walks listFiles from the last entry to the first, so the result is that array's order
     * reversed; File.listFiles promises no order. Only non-directories whose names end in .mp3 or
     * .wav, matched case-sensitively, are kept, so a name like A.MP3 is skipped. If listFiles
     * returns null because root can't be listed, reading its length throws.
     */
    public ArrayList<FileItem> scanFiles(File root) {
        currentFound = false;
        fileCount = 0;
        ArrayList<FileItem> fileList = new ArrayList<FileItem>();
        File[] listFile = root.listFiles();
        for (int j = listFile.length - 1; j >= 0; j--) {
            File file = listFile[j];
            if (!file.isDirectory() && file.getName().contains(".")) {
                if (file.getName().endsWith(".mp3")
                        || file.getName().endsWith(".wav")) {
                    // skip the file that is currently being recorded
                    if (RecorderService.isRecording() && file.getPath().equals(RecorderService.getFilePath())) {
                        continue;
                    }
                    FileItem fileItem = new FileItem(file, false, "", false, false);
                    fileList.add(fileItem);
                    // This path match ignores case, unlike the extension check above.
                    if (!currentFound && currentFilePath != null) {
                        if (currentFilePath.equalsIgnoreCase(fileItem.getFile()
                                .getPath())) {
                            currentFound = true;
                        }
                    }
                    fileCount++;
                }
            }
        }
        return fileList;
    }

    /**
     * NewApi is suppressed because the version check below guards the retriever. The formatting is
     * the same as in DetailFileFragment: whole seconds, mm:ss under an hour and hh:mm:ss from 3600
     * s, so 3600 s gives 01:00:00. Returns an empty string on failure or on older API levels.
     */
    @SuppressLint("NewApi")
    private String formatDuration(String path) throws IOException {

        String textDuration = "";
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Long duration = 0L;

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                mediaMetadataRetriever = new MediaMetadataRetriever();
                mediaMetadataRetriever.setDataSource(path);
                duration = Long.parseLong(mediaMetadataRetriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;

                if (duration >= 3600) {
                    textDuration = String.format(Locale.US, "%02d:%02d:%02d", (duration / 3600),
                            (duration / 60) % 60, (duration) % 60);
                } else {
                    textDuration = String.format(Locale.US, "%02d:%02d", (duration / 60) % 60,
                            (duration) % 60);
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mediaMetadataRetriever != null) {
                mediaMetadataRetriever.release();
            }
        }

        return textDuration;
    }

    /**
     * The same metadata read without formatting. A result of 0 means an API level below
     * GINGERBREAD_MR1, an unreadable file, or a duration under one second.
     */
    private long getDurationSeconds(String path) throws IOException {
        long durationSeconds = 0;
        MediaMetadataRetriever retriever = null;
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
                retriever = new MediaMetadataRetriever();
                retriever.setDataSource(path);
                durationSeconds = Long.parseLong(retriever
                        .extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (retriever != null) {
                retriever.release();
            }
        }
        return durationSeconds;
    }

    public static int getSelectedPosition() {
        return selectedPosition;
    }

    public static void setSelectedPosition(int selectedPosition) {
        FileListAdapter.selectedPosition = selectedPosition;
    }

    public ArrayList<FileItem> getFiles() {
        return files;
    }

    /**
     * Caches a row's child views so recycled rows skip findViewById.
     */
    static class FileRowHolder {
        protected LinearLayout row;
        protected CheckBox checkBox;
        protected ImageView menuButton;
        protected TextView nameText, timeText, durationText, sizeText;
    }

    /**
     * Each sort reorders only files, the visible list, and does not call notifyDataSetChanged, so
     * the caller must refresh the view. A later filterFiles or reloadFiles rebuilds files from
     * allFiles in scan order, which drops the sort.
     */
    public void sortBySize(final boolean ascending) {
        Collections.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareItems((FileItem) o1, (FileItem) o2);
            }

            public int compareItems(FileItem a, FileItem b) {
                if (ascending) {
                    return Long
                            .valueOf(a.getFile().length()).compareTo(
                                    b.getFile().length());
                } else {
                    return Long
                            .valueOf(b.getFile().length()).compareTo(
                                    a.getFile().length());
                }
            }
        });
    }

    /**
     * String.compareTo is case-sensitive, so a name starting with an ASCII upper-case letter comes
     * before one starting with a lower-case letter: "Zed" sorts before "alpha".
     */
    public void sortByName(final boolean ascending) {
        Collections.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareItems((FileItem) o1, (FileItem) o2);
            }

            public int compareItems(FileItem a, FileItem b) {
                if (ascending) {
                    return a.getFile().getName()
                            .compareTo(b.getFile().getName());
                } else {
                    return b.getFile().getName()
                            .compareTo(a.getFile().getName());
                }
            }
        });
    }

    /**
     * Orders by file modification time in milliseconds.
     */
    public void sortByDate(final boolean ascending) {
        Collections.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareItems((FileItem) o1, (FileItem) o2);
            }

            public int compareItems(FileItem a, FileItem b) {
                Long aTime = a.getFile().lastModified();
                Long bTime = b.getFile().lastModified();
                if (ascending) {
                    return aTime.compareTo(bTime);
                } else {
                    return bTime.compareTo(aTime);
                }
            }
        });
    }

    /**
     * Each comparison opens both files with a new retriever, so the sort costs two metadata reads
     * per comparison. A zero duration, from an unreadable or sub-second file, still compares
     * against a real one, so such files sort first when ascending.
     */
    public void sortByDuration(final boolean ascending) {
        Collections.sort(files, new Comparator() {
            public int compare(Object o1, Object o2) {
                return compareItems((FileItem) o1, (FileItem) o2);
            }

            public int compareItems(FileItem a, FileItem b) {
                long aTime = 0;
                long bTime = 0;
                try {
                    aTime = getDurationSeconds(a.getFile().getPath());
                    bTime = getDurationSeconds(b.getFile().getPath());

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Two unreadable (zero) durations are equal, so they keep their order.
                if (aTime == 0 && bTime == 0) {
                    return 0;
                } else {
                    if (ascending) {
                        return Long.valueOf(aTime).compareTo(bTime);
                    } else {
                        return Long.valueOf(bTime).compareTo(aTime);
                    }
                }
            }
        });
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside files.
     */
    public FileItem getItemAt(int position) {
        return files.get(position);
    }

    // SEARCH BAR

    public void filterFiles(String query) {
        // The query is lowercased with the default locale, while names use Locale.getDefault.
        // Matching is by substring, not by prefix.
        String lower = query.toLowerCase();
        // files is emptied and refilled from allFiles in scan order, and filter is stored so
        // reloadFiles can reapply it. query must not be null.
        files.clear();
        if (lower.length() == 0) {
            filter = "";
            files.addAll(allFiles);
        } else {
            filter = lower;
            for (FileItem item : allFiles) {
                if (item.getFile().getName()
                        .toLowerCase(Locale.getDefault()).contains(lower)) {
                    files.add(item);
                }
            }
        }
        notifyDataSetChanged();
    }

    // Selection mode

    private boolean selectionMode;

    /**
     * Clears the checked flag only on items in files. Items hidden by the current filter keep
     * their flag, because the same FileItem objects also sit in allFiles.
     */
    public void setSelectionMode(boolean selectionMode) {
        this.selectionMode = selectionMode;
        for (int i = 0; i < files.size(); i++) {
            files.get(i).setChecked(false);
        }
        notifyDataSetChanged();
    }

    public boolean isSelectionMode() {
        return this.selectionMode;
    }

    /**
     * Matches the path exactly and case-sensitively within the visible list. Returns -1 when the
     * path is absent or filtered out.
     */
    public int indexOfPath(String path) {
        for (int i = 0; i < files.size(); i++) {
            if (files.get(i).getFile().getPath().equals(path)) {
                return i;
            }
        }
        return -1;
    }
}
