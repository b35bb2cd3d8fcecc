package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.android.misoundrecorder.UtilsFun;
import com.dortazo.recordaudiohighqualitynew.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Locale;

/**
 * File helpers of the recorder screens: service start, time text, rename, share and copy.
 */
public class FileSender {

    public static void startService(Context context, Intent intent) {
        context.startService(intent);
    }

    /** 75 gives "01:15"; an hour or more gives "1:02:03". */
    public static String formatTime(long seconds) {
        // Minutes wrap at 60 only in this branch: 3725 gives 1, 62 % 60 = 2 and 5, so "1:02:05".
        if (seconds >= 3600) {
            return String.format(Locale.US, "%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
        }
        // Below an hour the minutes never pass 59, so 3599 gives "59:59".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    /** Renames dir/oldName to dir + newPath, where newPath starts with "/". */
    public static boolean renameFile(String dir, String oldName, String newPath) {
        // newPath is joined to dir as plain text, so dir "/a" with "/b.mp3" gives "/a/b.mp3".
        // renameTo reports a failure as false rather than throwing.
        return new File(dir, oldName).renameTo(new File(dir + newPath));
    }

    public static void shareFile(Activity activity, File file) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        // The type depends only on the extension, ignoring case: "Memo.WAV" goes as audio/wav, and
        // every other name goes as audio/mpeg.
        intent.setType(file.getName().toLowerCase(Locale.US).endsWith(".wav") ? "audio/wav" : "audio/mpeg");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.common_share_with)));
    }

    /** Shares every file the list shows. */
    public static void sendAll(Activity activity) {
        ArrayList<Uri> uris = new ArrayList<Uri>();
        // Takes whatever the adapter's static list holds when called. An empty list still opens
        // the chooser, with no streams.
        for (FileItem item : FileListAdapter.files) {
            uris.add(Uri.fromFile(item.getFile()));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType("audio/*");
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.common_share_with)));
    }

    /** Copies src to dst and has the copy scanned; false, copying nothing, when dst exists. */
    public static boolean copyFile(Context context, String src, String dst) throws IOException {
        File target = new File(dst);
        // Checked before any stream is opened, so an existing target is never truncated.
        if (target.exists()) {
            return false;
        }
        InputStream in = new FileInputStream(src);
        OutputStream out = new FileOutputStream(target);
        try {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
            out.close();
        }
        // Reached only when copying and closing threw nothing, so a partial copy is never
        // broadcast.
        UtilsFun.sendBroadcastFile(context, dst);
        return true;
    }

    public static void showPath(Activity activity, String text) {
        new AlertDialog.Builder(activity)
                .setMessage(text)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
