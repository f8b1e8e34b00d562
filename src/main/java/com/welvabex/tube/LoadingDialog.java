package com.welvabex.tube;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * The spinner shown while the settings dialog signs in to an account.
 */
final class LoadingDialog {

    private ProgressDialog dialog;

    /**
     * Each call replaces the stored dialog, so a later dismiss closes only the newest spinner.
     */
    final void showLoadingDialog(Activity activity) {
        dialog = ProgressDialog.show(activity, "", "Loading...", true);
    }

    final void dismissLoadingDialog() {
        // Does nothing if no spinner was ever shown.
        if (dialog != null) dialog.dismiss();
    }
}
