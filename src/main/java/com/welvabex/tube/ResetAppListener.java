package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class ResetAppListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    ResetAppListener(final MainActivity activity, final Dialog dlg) {
        

    	this.activity = activity;
    	this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        // The reset runs only when both tracker and controller exist; otherwise the dialog just
        // closes. The account name is cleared before the tracker reset.
        if (activity.analyticsTracker != null && activity.uiController != null) {
            activity.slidingDrawer.close();
            // Tab 3 is selected only after the drawer is closed.
            activity.tabIndicator.setCurrentTab(3);
            activity.analyticsTracker.accountName = "";
            activity.analyticsTracker.reset();
            activity.uiController.resetAccount();
            if (activity.settingDialog != null && activity.settingDialog.isShowing()) {
            	activity.settingDialog.dismiss();
            }
            activity.leftMenu.closeMenu();
        }
        dialog.dismiss();
    }
}
