package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import com.dortazo.recordaudiohighqualitynew.R;

/**
 * The feedback prompt: asks the user to send a mail, at most a given number of times in all.
 */
public class MailHelper {
    private static final String PREFS = "mail_dialog";
    private static final String KEY_SHOWN = "shown_count";

    /** Shows the prompt unless it was already shown {@code times} times; true when shown. */
    public static boolean showMailDialog(final Context context, int times, final String mail, final String subject) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        int shown = prefs.getInt(KEY_SHOWN, 0);
        // With times at 0 or less, the prompt never shows.
        if (shown >= times) {
            return false;
        }
        // Counted before the dialog shows, so a prompt closed any way, including Later, still uses
        // up one of the times.
        prefs.edit().putInt(KEY_SHOWN, shown + 1).apply();
        // Building an AlertDialog needs a context that can show windows, such as an Activity.
        new AlertDialog.Builder(context)
                .setMessage(R.string.mail_prompt_message)
                .setPositiveButton(R.string.mail_prompt_send, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The mail opens only on the positive button; Later just closes the
                        // dialog.
                        MailUtils.sendMail(context, mail, subject);
                    }
                })
                .setNegativeButton(R.string.mail_prompt_later, null)
                .show();
        return true;
    }
}
