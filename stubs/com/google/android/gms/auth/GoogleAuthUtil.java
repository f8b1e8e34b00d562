package com.google.android.gms.auth;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for Google Play services' GoogleAuthUtil, which google-api-client-android's
 * GoogleAccountCredential calls for the bearer token of each signed-in request. A token is made
 * here for any Google account on the phone and scope, kept until cleared (the credential clears
 * one the server refused), and refused for an account the phone does not have.
 */
public final class GoogleAuthUtil {
    private static final Map<String, String> tokens = new HashMap<String, String>();

    private GoogleAuthUtil() {
    }

    public static String getToken(Context context, String accountName, String scope) throws GoogleAuthException {
        boolean known = false;
        for (Account account : AccountManager.get(context).getAccountsByType("com.google")) {
            known |= account.name.equals(accountName);
        }
        if (!known) {
            throw new GoogleAuthException("No Google account " + accountName + " on this phone");
        }
        synchronized (tokens) {
            String key = accountName + " " + scope;
            String token = tokens.get(key);
            // A token is made here without asking; the real call may throw
            // UserRecoverableAuthException for consent.
            if (token == null) {
                token = UUID.randomUUID().toString();
                tokens.put(key, token);
            }
            return token;
        }
    }

    public static void clearToken(Context context, String token) {
        synchronized (tokens) {
            for (Iterator<String> it = tokens.values().iterator(); it.hasNext();) {
                if (it.next().equals(token)) {
                    it.remove();
                }
            }
        }
    }
}
