/*
 * Sets activity.lastSortIndex to -1 when the choice dialog is cancelled, so no video stays
 * selected.
 */
package com.welvabex.tube;

import com.welvabex.quickaction.ChoiceDialog;

final class PlaybackCancelListener implements ChoiceDialog.CancelListener {
    final MainActivity activity;
    PlaybackCancelListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCancel() {
        activity.lastSortIndex = -1;
    }
}
