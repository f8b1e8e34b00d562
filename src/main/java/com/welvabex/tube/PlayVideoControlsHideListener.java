/*
 * Controller hide callback for MainActivity.PlayVideoTask; it asks the task's activity to refresh
 * control visibility, just as the LoadVideoTask variant does.
 */
package com.welvabex.tube;

import com.welvabex.widget.MediaController;

final class PlayVideoControlsHideListener implements MediaController.OnHideListener {
    final MainActivity.PlayVideoTask parent;

    PlayVideoControlsHideListener(MainActivity.PlayVideoTask playvideotask) {
        parent = playvideotask;
    }

    @Override
    public final void onHide() {
        parent.mainActivity.refreshControlVisibility();
    }
}
