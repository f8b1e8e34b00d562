/*
 * Closes a dialog from its back button, first hiding the soft keyboard through the panel's
 * activity. Both create-playlist dialogs of the panel controller use it.
 */
package com.welvabex.uicontroller;

import android.app.Dialog;
import android.view.View;
import android.view.View.OnClickListener;

import com.welvabex.util.AppUtils;

final class DismissDialogListener implements OnClickListener {

	final YouTubePanelController panel;
	private final Dialog dialog;
	
	DismissDialogListener(final YouTubePanelController mPanel, final Dialog dialog) {
		this.panel = mPanel;
		this.dialog = dialog;
	}
	
	@Override
	public void onClick(View clickedView) {
		AppUtils.hideKeyboard(this.panel.mainActivity);
		dialog.dismiss();	
    }

}
