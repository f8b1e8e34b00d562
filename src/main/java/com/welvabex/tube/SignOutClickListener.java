/*
 * Calls the activity's signOut on each click; the clicked view is not used.
 */
package com.welvabex.tube;

import android.view.View;

final class SignOutClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    SignOutClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.signOut();
    }
}
