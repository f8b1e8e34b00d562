/*
 * Sets activity.lastSearchIndex to -1 when the choice dialog is cancelled, so no favorite stays
 * selected.
 */
package com.welvabex.tube;

import com.welvabex.quickaction.ChoiceDialog;

final class FavoriteCancelListener implements ChoiceDialog.CancelListener {

    final MainActivity activity;
    FavoriteCancelListener(MainActivity activity) {
        this.activity = activity;
    }
    @Override
    public final void onCancel() {
        activity.lastSearchIndex = -1;
    }
}
