/*
 * Starts the activity's sign-in through startSignIn on each click, ignoring the clicked view.
 */
package com.welvabex.tube;

import android.view.View;

final class SignInClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    SignInClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.startSignIn();
    }
}
