/*
 * Closes the activity's settingDialog on click, reading that field at click time rather than
 * holding its own dialog reference.
 */
package com.welvabex.tube;

import android.view.View;

final class DismissSettingDialogClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    DismissSettingDialogClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.mainActivity.settingDialog.dismiss();
    }
}
