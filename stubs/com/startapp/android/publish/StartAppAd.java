package com.startapp.android.publish;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the StartApp interstitial ad (StartAppAd). It shows no ad; it records each call
 * the activity makes on it (onResume, onPause, onBackPressed) so a run can see them.
 */
public class StartAppAd {
    /** Every call made on any StartAppAd, oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The context is ignored, unlike the real ad.
     */
    public StartAppAd(Context context) {
    }

    public void onResume() {
        calls.add("onResume");
    }

    public void onPause() {
        calls.add("onPause");
    }

    public void onBackPressed() {
        calls.add("onBackPressed");
    }
}
