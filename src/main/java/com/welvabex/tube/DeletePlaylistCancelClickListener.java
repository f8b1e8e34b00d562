/*
 * Cancel handler that only dismisses its dialog, so nothing is deleted; the activity reference it
 * stores is not used here.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class DeletePlaylistCancelClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    DeletePlaylistCancelClickListener(final MainActivity activity, final Dialog dlg) {
        
    	this.activity = activity;
        this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        dialog.dismiss();
    }
}
