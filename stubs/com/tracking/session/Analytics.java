package com.tracking.session;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the session-tracking library's Analytics: nothing is sent anywhere; each session
 * start is recorded so a run can see that the app started one.
 */
public class Analytics {
    /** Every call, oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public static void start(Context context) {
        calls.add("start");
    }
}
