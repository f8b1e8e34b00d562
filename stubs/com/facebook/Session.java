package com.facebook;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

/**
 * Stand-in for the Facebook SDK 3 login session (Session). No Facebook server is reached: opening
 * with the login UI allowed signs in at once with a token made here, which is kept in the app's
 * preferences so that a later open without UI finds it; closing clears it. The status callback
 * hears each state change on the main thread, as with the real SDK.
 */
public class Session {
    private static final String PREFS = "com.facebook.standin";
    private static final String TOKEN = "token";
    private static Session activeSession;

    private final Context context;
    private SessionState state = SessionState.OPENING;
    private StatusCallback callback;

    /** Told of every state change of the session it was opened with. */
    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private Session(Context context) {
        this.context = context.getApplicationContext();
    }

    public static Session getActiveSession() {
        return activeSession;
    }

    public static void setActiveSession(Session session) {
        activeSession = session;
    }

    /**
     * Opens a session: with a kept token it opens without UI; without one it signs in only when
     * the login UI is allowed, and otherwise gives null.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, StatusCallback callback) {
        SharedPreferences prefs = activity.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        if (prefs.getString(TOKEN, null) == null) {
            if (!allowLoginUI) {
                return null;
            }
            // This stub makes up a token and opens at once; the real SDK first shows its login
            // screen and opens only after sign-in.
            prefs.edit().putString(TOKEN, UUID.randomUUID().toString()).commit();
        }
        Session session = new Session(activity);
        session.callback = callback;
        setActiveSession(session);
        session.changeState(SessionState.OPENED);
        return session;
    }

    public boolean isOpened() {
        return state.isOpened();
    }

    public SessionState getState() {
        return state;
    }

    public void closeAndClearTokenInformation() {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove(TOKEN).commit();
        changeState(SessionState.CLOSED);
    }

    /** The stand-in starts no login activity, so no result belongs to it. */
    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Always false here, whereas the real Session returns true for the result of its own
        // login.
        return false;
    }

    private void changeState(final SessionState newState) {
        state = newState;
        final StatusCallback listener = callback;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.call(Session.this, newState, null);
                }
            });
        }
    }
}
