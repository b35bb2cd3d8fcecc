/*
 * Thin wrappers over the API 23 permission calls; the answer to a request comes back through the
 * activity's onRequestPermissionsResult with the same requestCode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Runtime permission calls (Android 6+; callers check the version first).
 */
public class PermissionCompat {
    public static int checkSelfPermission(Context context, String permission) {
        return context.checkSelfPermission(permission);
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
