/*
 * Click handler that opens the create-playlist dialog first and only then dismisses the current
 * dialog, so the new one is requested before the old one closes.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class InvokeAndDismissListener implements View.OnClickListener {
    
	final MainActivity activity;
    private final Dialog dialog;

    InvokeAndDismissListener(final MainActivity activity, final Dialog dialog) {
       
    	this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(final View v) {
    	MainActivity.showCreatePlaylistDialog(activity);
        dialog.dismiss();
    }
}
