/*
 * Closes the dialog given to the constructor whenever the view this listener is attached to is
 * clicked.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.view.View;

final class DismissDialogClickListener implements View.OnClickListener {
    /**
     * Fixed at construction, so this listener always dismisses this same dialog.
     */
    private final Dialog dialog;
    final MainActivity mainActivity;

    DismissDialogClickListener(MainActivity mainActivity, Dialog dialog) {
        this.mainActivity = mainActivity;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        this.dialog.dismiss();
    }
}
