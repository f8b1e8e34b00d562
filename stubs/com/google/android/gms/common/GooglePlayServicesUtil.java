package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for Google Play services' GooglePlayServicesUtil. The stand-in services are always
 * there, so the availability check reports SUCCESS; the error dialog names the status code.
 */
public class GooglePlayServicesUtil {
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }

    /** Missing (1), outdated (2) or disabled (3) services are what the user can fix. */
    public static boolean isUserRecoverableError(int errorCode) {
        return errorCode >= ConnectionResult.SERVICE_MISSING && errorCode <= ConnectionResult.SERVICE_DISABLED;
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode) {
        return getErrorDialog(errorCode, activity, requestCode, null);
    }

    public static Dialog getErrorDialog(int errorCode, Activity activity, int requestCode,
            DialogInterface.OnCancelListener cancelListener) {
        // Any code gets a message-only dialog here; the library's dialog has a button that starts
        // the fix.
        return new AlertDialog.Builder(activity).setMessage("Google Play services error " + errorCode)
                .setOnCancelListener(cancelListener).create();
    }
}
