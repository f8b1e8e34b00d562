/*
 * Persists the show-help checkbox as an int under COUNTHELP_TUBENOW. Checked stores 30 and sets
 * isDataReady to false; unchecked stores 0 and sets isDataReady to true.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class ShowHelpCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    ShowHelpCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
        if (z) {
            this.mainActivity.isDataReady = false;
            edit.putInt("COUNTHELP_TUBENOW", 30);
        } else {
            this.mainActivity.isDataReady = true;
            edit.putInt("COUNTHELP_TUBENOW", 0);
        }
        // The in-memory flag changes immediately in either branch; the count is saved only by this
        // commit.
        edit.commit();
    }
}
