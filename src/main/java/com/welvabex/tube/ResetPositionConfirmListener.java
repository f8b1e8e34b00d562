package com.welvabex.tube;

import android.content.DialogInterface;

/**
 * Clears all saved play positions once the reset dialog's confirming button is pressed.
 */
final class ResetPositionConfirmListener implements DialogInterface.OnClickListener {
    final ResetPositionClickListener owner;

    ResetPositionConfirmListener(ResetPositionClickListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Reaches the activity through the click listener that opened the dialog. The dialog
        // reports both buttons; -1 (BUTTON_POSITIVE) is the one labelled "Reset".
        if (i == DialogInterface.BUTTON_POSITIVE)
            MainActivity.runBackgroundTask(this.owner.mainActivity);
    }
}
