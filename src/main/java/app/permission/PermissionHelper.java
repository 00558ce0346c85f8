/*
 * Maps a fixed set of request codes to one permission and a rationale message, then asks the user
 * for it from an Activity. A true result means the caller may go ahead now: the permission is
 * held, runtime permissions are not supported, or the code is unknown or does not apply on this
 * platform level. A false result means a dialog or system request was started, and the answer
 * arrives later through the activity's permission result callback with the same request code.
 */
package app.permission;

import app.dialog.BuildChecks;
import com.ralnovia.marshal.R;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public abstract class PermissionHelper {
    /**
     * The context must be an Activity whenever a request is actually made, since requestPermission
     * casts it.
     */
    public static boolean checkPermission(Context context, int requestCode) {

        if (requestCode == 121) {
           return requestPermission(context, "Network permission is necessary for Providing Better User Experience.",
                    Manifest.permission.ACCESS_FINE_LOCATION, 121);
        } else if (requestCode == 122) {
           return requestPermission(context, "External storage permission is necessary without it you Cannot Access Images from Gallery Or Other File Manager",
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    122);
        } else if (requestCode == 123 && BuildChecks.supportsBackgroundLocation()) {
           return requestPermission(context, "Our App required this permission to access your Location in background to find clue and done them.",
                    Manifest.permission.ACCESS_BACKGROUND_LOCATION,
                    123);
        } else if (requestCode == 124) {
           return requestPermission(context, "Our App required this permission to access your Location in background to find clue and done them.",
                    Manifest.permission.BLUETOOTH_ADMIN,
                    124);
        } else if (requestCode == 125 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
           return requestPermission(context, "Our App required this permission to provide Notification based features.",
                    Manifest.permission.POST_NOTIFICATIONS,
                    125);
        }
        return true;
    }


    private static boolean requestPermission(Context context, String message, String permission, int requestCode) {
        // Only the single permission passed in is checked; for 124 that is BLUETOOTH_ADMIN even
        // when more Bluetooth permissions are requested below.
        if (BuildChecks.supportsRuntimePermissions() && ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
            Activity activity = (Activity) context;
            // When the system advises explaining first, a rationale dialog is shown and the
            // request is made only from its positive button; cancelling the dialog makes no
            // request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
                builder.setCancelable(true);
                builder.setTitle("Permission Requirement");
                builder.setMessage(message);
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
                    builder.setPositiveButton(android.R.string.yes, (dialog, which) -> onDialogRequestPermissionLegacy(context, requestCode, permission, dialog, which));
                } else {
                    builder.setPositiveButton(android.R.string.yes, (dialog, which) -> onDialogRequestPermission(context, requestCode, permission, dialog, which));
                }
                AlertDialog dialog = builder.create();
                dialog.show();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    // On API 31 and later, code 124 asks for the scan, connect and admin Bluetooth
                    // permissions together; other codes ask for just the one permission.
                    ActivityCompat.requestPermissions(activity,
                            (requestCode == 124) ? new String[]{
                                    Manifest.permission.BLUETOOTH_SCAN,
                                    Manifest.permission.BLUETOOTH_CONNECT,
                                    Manifest.permission.BLUETOOTH_ADMIN,
                            } : new String[]{permission},
                            requestCode
                    );
                } else {
                    ActivityCompat.requestPermissions(activity,
                            (requestCode == 124) ? new String[]{
                                    Manifest.permission.BLUETOOTH_ADMIN,
                            } : new String[]{permission},
                            requestCode
                    );
                }


            }
            // False is returned right away because both the dialog and the system request complete
            // asynchronously.
            return false;
        } else {
            return true;
        }
    }

    /**
     * Used from the rationale dialog on API 31 and later; it builds the same permission array as
     * the direct request path.
     */
    private static void onDialogRequestPermission(Context context, int requestCode, String permission, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                (Activity) context,
                (requestCode == 124) ? new String[]{
                        Manifest.permission.BLUETOOTH_SCAN,
                        Manifest.permission.BLUETOOTH_CONNECT,
                        Manifest.permission.BLUETOOTH_ADMIN,
                } : new String[]{permission},
                requestCode
        );
    }

    /**
     * Below API 31 only BLUETOOTH_ADMIN is requested for code 124, matching the direct request
     * path.
     */
    private static void onDialogRequestPermissionLegacy(Context context, int requestCode, String permission, DialogInterface dialog, int which) {
        ActivityCompat.requestPermissions(
                (Activity) context,
                (requestCode == 124) ? new String[]{
                        Manifest.permission.BLUETOOTH_ADMIN,
                } : new String[]{permission},
                requestCode
        );
    }
}
