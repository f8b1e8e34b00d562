/*
 * On click, checks MainActivity for an open Facebook session. If one is open, it shares through
 * the activity with the flag true; otherwise it only shows a toast saying the user is not logged
 * in.
 */
package com.welvabex.tube;

import android.view.View;

import com.welvabex.util.AppUtils;

final class FacebookShareClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    FacebookShareClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        if (MainActivity.isFacebookSessionOpen()) {
            this.mainActivity.shareOnFacebook(true);
        } else {
            AppUtils.showToastOnUiThread(this.mainActivity, "You are not log in Facebook in PlayTube.");
        }
    }
}
