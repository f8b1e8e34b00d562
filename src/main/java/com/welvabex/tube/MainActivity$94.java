package com.welvabex.tube;

import android.content.DialogInterface;

final class MainActivity$94 implements DialogInterface.OnClickListener {
    final MainActivity activity;

    MainActivity$94(MainActivity mainactivity) {
        activity = mainactivity;
    }

    /**
     * Clicking the dialog button only dismisses the dialog.
     */
    @Override
    public final void onClick(DialogInterface dialoginterface, int i) {
    }
}
