/*
 * Same steps as the other reset listener: with a non-null analyticsTracker it closes the drawer,
 * resets the tracker, moves to tab index 3 and closes the menus.
 */
package com.welvabex.tube;

import android.view.View;

final class ResetMenuClickListener2 implements android.view.View.OnClickListener {

    final MainActivity activity;
    ResetMenuClickListener2(MainActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View view) {
        if(activity.analyticsTracker != null) {
            activity.slidingDrawer.close();
            activity.analyticsTracker.reset();
            activity.tabIndicator.setCurrentTab(3);
            // The dialog is dismissed only if it exists and is showing; either missing condition
            // skips the call.
            if((activity.settingDialog != null) && activity.settingDialog.isShowing())
                activity.settingDialog.dismiss();
            activity.leftMenu.closeMenu();
        }
    }
}
