package com.google.android.gms.plus;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesClient;
import com.google.android.gms.common.PlayServicesAccount;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.model.people.Person;

/**
 * Stand-in for Google Play services' PlusClient: signs in like the GoogleApiClient stand-in it
 * wraps, knows the signed-in person by account name, and clears or revokes the sign-in on request.
 */
public class PlusClient implements GooglePlayServicesClient {
    private final GoogleApiClient client;

    PlusClient(Context context, final ConnectionCallbacks callbacks, final OnConnectionFailedListener failedListener) {
        client = new GoogleApiClient.Builder(context).addConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
            @Override
            public void onConnected(Bundle connectionHint) {
                callbacks.onConnected(connectionHint);
            }

            @Override
            public void onConnectionSuspended(int cause) {
                callbacks.onDisconnected();
            }
        }).addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
            @Override
            public void onConnectionFailed(ConnectionResult result) {
                failedListener.onConnectionFailed(result);
            }
        }).build();
    }

    @Override
    public void connect() {
        client.connect();
    }

    @Override
    public void disconnect() {
        client.disconnect();
    }

    @Override
    public boolean isConnected() {
        return client.isConnected();
    }

    @Override
    public boolean isConnecting() {
        return client.isConnecting();
    }

    /** Forgets the signed-in account, so the next connect asks for sign-in again. */
    public void clearDefaultAccount() {
        PlayServicesAccount.clear();
    }

    public void revokeAccessAndDisconnect(final OnAccessRevokedListener listener) {
        PlayServicesAccount.clear();
        client.disconnect();
        // Revocation always reports success here, after a post to the main thread; the library
        // asks the server.
        final ConnectionResult status = new ConnectionResult(ConnectionResult.SUCCESS, null);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onAccessRevoked(status);
            }
        });
    }

    /** The signed-in person, known here by account name; null while not connected. */
    public Person getCurrentPerson() {
        String account = PlayServicesAccount.get();
        // The display name here is the account name; the library gives the profile's name.
        return isConnected() && account != null ? new Person(account) : null;
    }

    public interface OnAccessRevokedListener {
        void onAccessRevoked(ConnectionResult status);
    }

    public static class Builder {
        private final Context context;
        private final ConnectionCallbacks callbacks;
        private final OnConnectionFailedListener failedListener;

        public Builder(Context context, ConnectionCallbacks callbacks, OnConnectionFailedListener failedListener) {
            this.context = context;
            this.callbacks = callbacks;
            this.failedListener = failedListener;
        }

        /** The kinds of activity the app writes; the stand-in writes none, so they are not kept. */
        public Builder setActions(String... actions) {
            return this;
        }

        public PlusClient build() {
            return new PlusClient(context, callbacks, failedListener);
        }
    }
}
