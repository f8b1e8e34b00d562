/*
 * Controller show callback for MainActivity.PlayVideoTask; it calls showControlsForOrientation on
 * the task's activity, just as the LoadVideoTask variant does.
 */
package com.welvabex.tube;

import com.welvabex.widget.MediaController;

final class PlayVideoControlsShowListener implements MediaController.OnShowListener {
    final MainActivity.PlayVideoTask parent;

    PlayVideoControlsShowListener(MainActivity.PlayVideoTask playvideotask) {
        parent = playvideotask;
    }

    @Override
    public final void onShow() {
        parent.mainActivity.showControlsForOrientation();
    }
}
