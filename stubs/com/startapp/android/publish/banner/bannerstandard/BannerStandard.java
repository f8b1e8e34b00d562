package com.startapp.android.publish.banner.bannerstandard;

import android.content.Context;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the StartApp banner view (BannerStandard): a plain strip that shows or hides as the
 * app asks, fetches no ad, and records each request so a run can see them.
 */
public class BannerStandard extends TextView {
    /** Every showBanner/hideBanner call on any banner, oldest first. */
    public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());

    public BannerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        setGravity(Gravity.CENTER);
        setText("Ad");
    }

    public void showBanner() {
        calls.add("showBanner");
        setVisibilityOnUiThread(VISIBLE);
    }

    public void hideBanner() {
        calls.add("hideBanner");
        setVisibilityOnUiThread(GONE);
    }

    // The app also asks from worker threads; a view may only change on its own thread.
    private void setVisibilityOnUiThread(final int visibility) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            setVisibility(visibility);
        } else {
            post(new Runnable() {
                @Override
                public void run() {
                    setVisibility(visibility);
                }
            });
        }
    }
}
