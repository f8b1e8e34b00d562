/*
 * Click handler that calls the activity's signOut() and then dismisses its confirmation dialog,
 * whatever the sign-out does.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class SignOutListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    SignOutListener(final MainActivity activity, final Dialog dialog) {
        
    	this.activity = activity;
    	this.dialog = dialog;
    }

    public final void onClick(final View arg0) {
        activity.signOut();
        dialog.dismiss();
    }
}
