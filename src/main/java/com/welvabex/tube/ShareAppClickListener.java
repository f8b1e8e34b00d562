/*
 * Forwards every click to the activity's shareApp; the clicked view is not examined.
 */
package com.welvabex.tube;

import android.view.View;

final class ShareAppClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    ShareAppClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.shareApp();
    }
}
