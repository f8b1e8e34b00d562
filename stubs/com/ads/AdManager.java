package com.ads;

import android.content.Context;
import android.view.View;

import com.startapp.android.publish.banner.bannerstandard.BannerStandard;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the ad helper library's AdManager: the banner it is given is shown, interstitials
 * are not shown, and every request is recorded so a run can see what the app asked for.
 */
public class AdManager {
    /** Every request made on any AdManager, oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public AdManager(Context context) {
    }

    public void initBanner(BannerStandard banner) {
        calls.add("initBanner");
        if (banner != null) {
            banner.showBanner();
        }
    }

    public void showAd() {
        calls.add("showAd");
    }

    public void showAdAt(View anchor) {
        calls.add("showAdAt");
    }
}
