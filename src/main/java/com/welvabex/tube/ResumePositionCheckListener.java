/*
 * Each toggle sets the activity field first, then saves that field under
 * tubenowsettingresumeposition2, so the stored int equals the in-memory one once commit returns.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the resume-position checkbox as 1 or 0, held in memory as resumePositionSetting.
 */
final class ResumePositionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    ResumePositionCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
        if (z) {
            this.mainActivity.resumePositionSetting = 1;
        } else {
            this.mainActivity.resumePositionSetting = 0;
        }
        edit.putInt("tubenowsettingresumeposition2", this.mainActivity.resumePositionSetting);
        // commit is synchronous, so the saved setting is in place before the handler returns.
        edit.commit();
    }
}
