/*
 * Dialog click handler that keeps a reference to the main activity; its onClick ignores both the
 * press and the button index.
 */
package com.welvabex.tube;

import android.content.DialogInterface;

final class ErrorDialogOkListener implements DialogInterface.OnClickListener {
    final MainActivity activity;

    ErrorDialogOkListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
