package com.google.android.gms.common;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.PendingIntent;
import android.content.Context;

/**
 * Part of the Google Play services stand-ins (no class of the real library): the Google account
 * the app is signed in with, shared by PlusClient and GoogleApiClient. Taking up the sign-in that
 * a failed connection offers signs in with the phone's first Google account.
 */
public final class PlayServicesAccount {
    private static String account;
    private static Context context;

    private PlayServicesAccount() {
    }

    public static synchronized String get() {
        return account;
    }

    public static synchronized void clear() {
        account = null;
    }

    static synchronized void choose() {
        Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");
        if (accounts.length > 0) {
            account = accounts[0].name;
        }
    }

    /** The result of a connection attempt: connected when an account is chosen, else sign-in required. */
    public static ConnectionResult connectionResult(Context appContext) {
        synchronized (PlayServicesAccount.class) {
            context = appContext.getApplicationContext();
        }
        if (get() != null) {
            return new ConnectionResult(ConnectionResult.SUCCESS, null);
        }
        @SuppressWarnings("deprecation")
        android.content.Intent chooser = AccountManager.newChooseAccountIntent(null, null,
                new String[] {"com.google"}, false, null, null, null, null);
        return new ConnectionResult(ConnectionResult.SIGN_IN_REQUIRED,
                PendingIntent.getActivity(context, 0, chooser, PendingIntent.FLAG_IMMUTABLE));
    }
}
