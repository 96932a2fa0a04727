package helper;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

/**
 * Asks for a runtime permission and runs the waiting callback once the result says granted. The
 * activity hands its onRequestPermissionsResult to the gate.
 */
public final class PermissionHelper {

    public interface PermissionCallback {
        void onAction();
    }

    /** One permission, by name. Manifest.permission.WRITE_SETTINGS is granted in the system settings. */
    public static final class Gate {
        public final Activity activity;
        public final String permission;
        public final int requestCode;
        PermissionCallback waiting;

        public Gate(Activity activity, String permission, int requestCode) {
            this.activity = activity;
            this.permission = permission;
            this.requestCode = requestCode;
        }

        public boolean isGranted() {
            if (android.Manifest.permission.WRITE_SETTINGS.equals(permission)) {
                return Settings.System.canWrite(activity);
            }
            return activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }

        /** Runs the waiting callback when this result grants the gate's permission. */
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            if (requestCode != this.requestCode || waiting == null) {
                return;
            }
            for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
                if (permissions[i].equals(permission) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    PermissionCallback callback = waiting;
                    waiting = null;
                    callback.onAction();
                    return;
                }
            }
        }
    }

    public static void request(Activity activity, Gate gate, PermissionCallback callback) {
        if (gate.isGranted()) {
            callback.onAction();
            return;
        }
        gate.waiting = callback;
        if (Build.VERSION.SDK_INT >= 23) {
            activity.requestPermissions(new String[]{gate.permission}, gate.requestCode);
        }
    }
}
