/*
 * Forwards each click to the activity's hideMoreMenu and ignores which view was clicked.
 */
package com.welvabex.tube;

import android.view.View;

final class HideMoreMenuClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    HideMoreMenuClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.hideMoreMenu();
    }
}
