package com.welvabex.tube;

import com.welvabex.widget.MediaController;

final class MainActivity$93$5 implements MediaController.OnHideListener {
    final MainActivity$93 parent;

    MainActivity$93$5(MainActivity$93 mainActivity93) {
        parent = mainActivity93;
    }

    @Override
    public final void onHide() {
        // When the media controls hide, the activity recomputes which controls stay visible.
        parent.mainActivity.refreshControlVisibility();
    }
}
