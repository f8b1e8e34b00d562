/*
 * Calls shareOnFacebook(true) on the activity for every click, with no Facebook session check and
 * no use of the clicked view.
 */
package com.welvabex.tube;

import android.view.View;

final class ShareOnFacebookClickListener3 implements View.OnClickListener {
    final MainActivity mainActivity;

    ShareOnFacebookClickListener3(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.shareOnFacebook(true);
    }
}
