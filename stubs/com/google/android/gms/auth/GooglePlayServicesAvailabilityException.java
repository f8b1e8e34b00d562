package com.google.android.gms.auth;

import android.content.Intent;

/**
 * Stand-in for Google Play services' GooglePlayServicesAvailabilityException: no token because the
 * services themselves are missing or out of date (the status code says which).
 */
public class GooglePlayServicesAvailabilityException extends UserRecoverableAuthException {
    private final int connectionStatusCode;

    public GooglePlayServicesAvailabilityException(int connectionStatusCode, String message, Intent intent) {
        super(message, intent);
        this.connectionStatusCode = connectionStatusCode;
    }

    public int getConnectionStatusCode() {
        return connectionStatusCode;
    }
}
