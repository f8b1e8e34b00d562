/*
 * Sets activity.lastListIndex to -1 when the choice dialog is cancelled, dropping the pending
 * history selection.
 */
package com.welvabex.tube;

import com.welvabex.quickaction.ChoiceDialog;

final class HistoryCancelListener implements ChoiceDialog.CancelListener {
    final MainActivity activity;
    HistoryCancelListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCancel() {
        activity.lastListIndex = -1;
    }
}
