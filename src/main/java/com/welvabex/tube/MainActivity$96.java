package com.welvabex.tube;

import com.welvabex.quickaction.ChoiceDialog;

final class MainActivity$96 implements ChoiceDialog.CancelListener {
    final MainActivity activity;

    MainActivity$96(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onCancel() {
        // Cancelling clears the pending selection index just as a choice does.
        activity.sdCardRowIndex = -1;
    }
}
