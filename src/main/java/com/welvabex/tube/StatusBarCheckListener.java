/*
 * Persists the status-bar checkbox as a boolean under tubenowsettingstatusbar, mirrored in the
 * activity's controlsLocked field. Checked stores true; unchecked stores false.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class StatusBarCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    StatusBarCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
        if (z) {
            this.mainActivity.controlsLocked = true;
        } else {
            this.mainActivity.controlsLocked = false;
        }
        edit.putBoolean("tubenowsettingstatusbar", this.mainActivity.controlsLocked);
        // Saving follows the field update, so the stored boolean is read from controlsLocked after
        // it has changed.
        edit.commit();
    }
}
