/*
 * On click, only when analyticsTracker exists: closes the sliding drawer, resets the tracker,
 * selects tab index 3, dismisses the settings dialog and closes the left menu. With a null
 * tracker, the click does nothing.
 */
package com.welvabex.tube;

import android.view.View;

final class ResetMenuClickListener implements View.OnClickListener {
    final MainActivity activity;
    ResetMenuClickListener(MainActivity activity) {
        this.activity = activity;
    }
    public final void onClick(View view) {
        if(activity.analyticsTracker != null) {
            activity.slidingDrawer.close();
            activity.analyticsTracker.reset();
            activity.tabIndicator.setCurrentTab(3);
            // The check covers both a null dialog and one that is not showing, so dismiss runs
            // only on a visible dialog.
            if((activity.settingDialog != null) && activity.settingDialog.isShowing())
                activity.settingDialog.dismiss();
            activity.leftMenu.closeMenu();
        }
    }
}
