/*
 * On click, opens the market page built from the appirator_market_url resource with a VIEW intent.
 * FLAG_ACTIVITY_NEW_TASK starts it in its own task instead of the activity's.
 */
package com.welvabex.tube;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class RateAppClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;
    RateAppClickListener(MainActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View view) {
        // The market URL string is a format pattern; the package name fills its placeholder.
        activity.startActivity((new Intent("android.intent.action.VIEW", Uri.parse(String.format(activity.getApplicationContext().getString(com.playtube.music.R.string.appirator_market_url), new Object[] {
            activity.getApplicationContext().getPackageName()
        })))).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
