package com.welvabex.tube;

import android.content.SharedPreferences;
import android.widget.CompoundButton;

/**
 * Stores the play-next-on-error checkbox as 1 or 0, held in memory as pageIndexTwo.
 */
final class PlayNextErrorCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    PlayNextErrorCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(0).edit();
        if (z) {
            this.mainActivity.pageIndexTwo = 1;
        } else {
            this.mainActivity.pageIndexTwo = 0;
        }
        edit.putInt("tubenowsettingplaynexterror", this.mainActivity.pageIndexTwo);
        edit.commit();
    }
}
