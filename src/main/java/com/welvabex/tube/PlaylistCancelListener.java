/*
 * Sets activity.lastSelectedIndex to -1 when the choice dialog is cancelled, dropping the chosen
 * playlist entry.
 */
package com.welvabex.tube;

import com.welvabex.quickaction.ChoiceDialog;

final class PlaylistCancelListener implements ChoiceDialog.CancelListener {
    final MainActivity activity;
    PlaylistCancelListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCancel() {
        activity.lastSelectedIndex = -1;
    }
}
