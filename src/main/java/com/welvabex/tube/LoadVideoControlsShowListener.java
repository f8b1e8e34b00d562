/*
 * When the media controller shows, calls showControlsForOrientation on the activity held by the
 * owning LoadVideoTask.
 */
package com.welvabex.tube;

import com.welvabex.widget.MediaController;

final class LoadVideoControlsShowListener implements MediaController.OnShowListener {
    final LoadVideoTask parent;

    LoadVideoControlsShowListener(LoadVideoTask task) {
        parent = task;
    }

    @Override
    public final void onShow() {
        parent.mainActivity.showControlsForOrientation();
    }
}
