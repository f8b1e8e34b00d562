package com.welvabex.tube;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the resume-position checkbox as 1 or 0, held in memory as selectedIndex.
 */
final class ResumePositionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    ResumePositionCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(0).edit();
        if (z) {
            this.mainActivity.selectedIndex = 1;
        } else {
            this.mainActivity.selectedIndex = 0;
        }
        edit.putInt("tubenowsettingresumeposition2", this.mainActivity.selectedIndex);
        edit.commit();
    }
}
