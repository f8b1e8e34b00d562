package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Scope: an OAuth scope a GoogleApiClient asks for. The
 * stand-in client grants every scope, so only the name is kept.
 */
public final class Scope {
    final String uri;

    public Scope(String uri) {
        this.uri = uri;
    }
}
