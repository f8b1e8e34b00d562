/*
 * Closes the dialog it was built with when clicked and does nothing else; the stored activity
 * reference is not read by this handler.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class AddToPlaylistBackClickListener implements View.OnClickListener {
	
    final MainActivity activity;
    private final Dialog dialog;

    AddToPlaylistBackClickListener(final MainActivity activity, final Dialog dialog) {
       
    	this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(final View v) {
        dialog.dismiss();
    }
}
