package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services' Api: names a service a GoogleApiClient is built for, with
 * options of type O.
 */
public final class Api<O> {
}
