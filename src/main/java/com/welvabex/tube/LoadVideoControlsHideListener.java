/*
 * When the media controller hides, asks the activity reached through the owning LoadVideoTask to
 * refresh which controls are visible.
 */
package com.welvabex.tube;

import com.welvabex.widget.MediaController;

final class LoadVideoControlsHideListener implements MediaController.OnHideListener {
    final LoadVideoTask parent;

    LoadVideoControlsHideListener(LoadVideoTask task) {
        parent = task;
    }

    @Override
    public final void onHide() {
        parent.mainActivity.refreshControlVisibility();
    }
}
