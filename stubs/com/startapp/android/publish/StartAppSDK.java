package com.startapp.android.publish;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the StartApp ad SDK's entry point (StartAppSDK). No ad network is reached: the
 * call is only recorded, so a run can see that the app started the SDK and with which ids.
 */
public class StartAppSDK {
    /** Every init call, as "init devId appId returnAds". */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The context is ignored, unlike the real SDK.
     */
    public static void init(Context context, String devId, String appId, boolean returnAds) {
        calls.add("init " + devId + " " + appId + " " + returnAds);
    }
}
