/*
 * Back-button handler that hides the soft keyboard and then dismisses its dialog; no video is
 * removed on this path.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

import com.welvabex.util.AppUtils;

final class DeleteVideoBackClickListener implements View.OnClickListener {
    final MainActivity activity;
    private final Dialog dialog;

    DeleteVideoBackClickListener(final MainActivity activity, final Dialog dlg) {
        
    	this.activity = activity;
        this.dialog = dlg;
    }

    public final void onClick(final View arg0) {
        AppUtils.hideKeyboard(activity);
        dialog.dismiss();
    }
}
