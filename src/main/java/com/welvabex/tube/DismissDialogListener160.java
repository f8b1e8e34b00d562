/*
 * Click handler that simply dismisses the dialog passed to its constructor; the activity it also
 * keeps is not read here.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener160 implements View.OnClickListener {
	
    final MainActivity activity;
    private final Dialog dialog;

    DismissDialogListener160(final MainActivity activity, final Dialog dlg) {
       
    	this.activity = activity;
        this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        dialog.dismiss();
    }
}
