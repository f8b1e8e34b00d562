/*
 * Click handler that calls the activity's logoutFacebook() and then dismisses its confirmation
 * dialog, whatever the logout call does.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class LogoutDismissListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    LogoutDismissListener(final MainActivity activity, final Dialog dialog) {
        
    	this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(final View arg0) {
        activity.logoutFacebook();
        dialog.dismiss();
    }
}
