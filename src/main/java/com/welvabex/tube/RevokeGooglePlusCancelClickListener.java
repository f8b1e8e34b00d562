/*
 * Cancel handler that only dismisses its dialog, so access is not revoked; the stored activity
 * reference is not read here.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class RevokeGooglePlusCancelClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    RevokeGooglePlusCancelClickListener(final MainActivity activity, final Dialog dialog) {
      
    	this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(final View arg0) {
        dialog.dismiss();
    }
}
