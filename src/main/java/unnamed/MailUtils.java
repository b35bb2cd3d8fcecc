package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Opens the mail app chooser with a mail to the given address and the title as its subject.
 */
public class MailUtils {
    public static void sendMail(Context context, String mail, String title) {
        // mail goes into the mailto URI as given, with no encoding; the title serves as both
        // subject and chooser title.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + mail));
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        context.startActivity(Intent.createChooser(intent, title));
    }
}
