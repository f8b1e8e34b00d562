/*
 * On cancel, sets sdCardRowIndex to -1, the same reset the choice listener applies after each
 * choice.
 */
package com.welvabex.tube;

import com.welvabex.quickaction.ChoiceDialog;

final class SdCardVideoCancelListener implements ChoiceDialog.CancelListener {
    final MainActivity activity;

    SdCardVideoCancelListener(MainActivity mainactivity) {
        activity = mainactivity;
    }

    @Override
    public final void onCancel() {
        activity.sdCardRowIndex = -1;
    }
}
