/*
 * Each toggle of the checkbox updates the activity field first, then writes that field's value
 * under tubenowsettingplaynexterror, so memory and preferences agree once commit returns.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the play-next-on-error checkbox as 1 or 0, held in memory as playNextOnErrorSetting.
 */
final class PlayNextErrorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    PlayNextErrorCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
        if (z) {
            this.mainActivity.playNextOnErrorSetting = 1;
        } else {
            this.mainActivity.playNextOnErrorSetting = 0;
        }
        edit.putInt("tubenowsettingplaynexterror", this.mainActivity.playNextOnErrorSetting);
        // commit writes to storage before returning, so a later read of this preference sees the
        // new value.
        edit.commit();
    }
}
