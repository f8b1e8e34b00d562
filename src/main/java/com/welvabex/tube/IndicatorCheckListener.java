/*
 * Persists the indicator checkbox as the boolean hideBottomIndicator under
 * tubenowsettingindicator, then asks the activity to refresh the indicator's visibility.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class IndicatorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    IndicatorCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
        if (z) {
            this.mainActivity.hideBottomIndicator = true;
        } else {
            this.mainActivity.hideBottomIndicator = false;
        }
        edit.putBoolean("tubenowsettingindicator", this.mainActivity.hideBottomIndicator);
        edit.commit();
        // Runs after the field is set and saved, so updateIndicatorVisibility sees the new value;
        // checked means hideBottomIndicator is true.
        this.mainActivity.updateIndicatorVisibility();
    }
}
