/*
 * Back-button handler that hides the soft keyboard through AppUtils and then dismisses the dialog
 * it was given; it changes no other state.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

import com.welvabex.util.AppUtils;

final class ChangePositionBackClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    ChangePositionBackClickListener(final MainActivity activity, final Dialog dlg) {
 
    	this.activity = activity;
        this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        AppUtils.hideKeyboard(activity);
        dialog.dismiss();
    }
}
