package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/**
 * Stand-in for Google Play services' ConnectionResult: the outcome of a connection attempt and,
 * when sign-in is required, the account chooser that resolves it. Taking up that resolution signs
 * in with the phone's first Google account (see PlayServicesAccount).
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;
    public static final int SIGN_IN_REQUIRED = 4;

    private final int errorCode;
    private final PendingIntent resolution;

    public ConnectionResult(int errorCode, PendingIntent resolution) {
        this.errorCode = errorCode;
        this.resolution = resolution;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public boolean isSuccess() {
        return errorCode == SUCCESS;
    }

    public PendingIntent getResolution() {
        if (resolution != null) {
            // Unlike the library's plain getter, asking for the resolution here signs in the
            // phone's first Google account.
            PlayServicesAccount.choose();
        }
        return resolution;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (resolution == null) {
            throw new IntentSender.SendIntentException("nothing to resolve");
        }
        activity.startIntentSenderForResult(getResolution().getIntentSender(), requestCode, null, 0, 0, 0);
    }
}
