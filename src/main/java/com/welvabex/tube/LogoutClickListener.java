/*
 * On click, opens the logout dialog only when uiController exists and reports an account.
 * Otherwise, including when uiController is null, a toast says there is no login to end.
 */
package com.welvabex.tube;

import android.view.View;

import com.welvabex.util.AppUtils;

final class LogoutClickListener implements android.view.View.OnClickListener {
    final MainActivity activity;
    LogoutClickListener(MainActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View view) {
        if((activity.uiController != null) && activity.uiController.hasAccount())
            MainActivity.showYoutubeLogoutDialog(activity);
        else
            AppUtils.showToast(activity, "You are not login, can not logout!");
    }
}
