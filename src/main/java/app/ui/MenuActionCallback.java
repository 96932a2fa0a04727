/*
 * Carries out a menu action after a permission request succeeds. Depending on actionId, it opens
 * an image picker with request code 11, asks the activity for a location update, or writes the
 * current configuration to a new file under Documents/WND2_CFG on external storage and reports
 * success.
 */
package app.ui;

import util.PathUtil;
import util.FileNameBuilder;
import helper.IntentHelper;
import helper.PermissionHelper.PermissionCallback;

import android.content.Intent;
import android.os.Environment;

import java.io.File;

import prinodor.weathernightdock.FullscreenActivity;
import prinodor.weathernightdock.R;

/**
 * PermissionCallback that executes a menu action after permission is granted.
 *
 * actionId: 0 = gallery image picker, 1 = location update, anything else = save the configuration to a file
 */
public final class MenuActionCallback implements PermissionCallback {

    public final FullscreenActivity activity;
    public final int actionId;

    public MenuActionCallback(FullscreenActivity activity, int actionId) {
        this.activity = activity;
        this.actionId = actionId;
    }

    @Override
    public void onAction() {
        switch (actionId) {
            case 0:
                try {
                    Intent intent = new Intent(Intent.ACTION_PICK);
                    intent.setType("image/*");
                    IntentHelper.beforeExternalLaunch();
                    // MenuClickListener's gallery branch uses the same request code 11, so both
                    // routes return their picker result with the same code.
                    activity.startActivityForResult(intent, 11);
                } catch (Throwable t) {
                    // Fall back to the generic content chooser
                    Intent intent = new Intent();
                    intent.setType("image/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);
                    IntentHelper.beforeExternalLaunch();
                    activity.startActivityForResult(intent, 11);
                }
                break;
            case 1:
                // Passes false, while MenuClickListener's direct call passes true.
                activity.requestLocationUpdate(false);
                break;
            default:
                String storagePath = Environment.getExternalStorageDirectory().toString();
                File configDir = new File(PathUtil.join(storagePath, "/Documents/WND2_CFG"));
                // mkdirs also creates any missing parent folders, and its boolean result is
                // ignored.
                if (!configDir.exists()) {
                    configDir.mkdirs();
                }
                // The file name ends in the current time in milliseconds, for example
                // WND2_conf123456.cfg, so each save creates a new file and never overwrites an
                // earlier one.
                if (activity.saveConfig(FileNameBuilder.start(storagePath, "/Documents/WND2_CFG/WND2_conf")
                        .append(System.currentTimeMillis()).append(".cfg").toString())) {
                    // The confirmation is shown only when saveConfig returns true. On failure
                    // nothing is shown.
                    activity.showMessage(activity.getDrawable(R.drawable.ic_launcher_round), activity.getString(R.string.config_saved), 1);
                }
                break;
        }
    }
}
