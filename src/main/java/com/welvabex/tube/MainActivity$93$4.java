package com.welvabex.tube;

import com.welvabex.widget.MediaController;

final class MainActivity$93$4 implements MediaController.OnShowListener {
    final MainActivity$93 parent;

    MainActivity$93$4(MainActivity$93 mainActivity93) {
        parent = mainActivity93;
    }

    @Override
    public final void onShow() {
        // Whenever the media controls appear, the layout is adjusted for the current orientation.
        parent.mainActivity.showControlsForOrientation();
    }
}
