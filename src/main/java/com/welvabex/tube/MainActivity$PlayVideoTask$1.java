package com.welvabex.tube;

import com.welvabex.widget.MediaController;

final class MainActivity$PlayVideoTask$1 implements MediaController.OnShowListener {
    final MainActivity.PlayVideoTask parent;

    MainActivity$PlayVideoTask$1(MainActivity.PlayVideoTask playvideotask) {
        parent = playvideotask;
    }

    @Override
    public final void onShow() {
        // When the controls show, the layout is adjusted for the current orientation.
        parent.mainActivity.showControlsForOrientation();
    }
}
