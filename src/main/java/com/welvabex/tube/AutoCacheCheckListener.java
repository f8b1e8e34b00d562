/*
 * Persists the auto-cache checkbox. Each toggle sets the activity's autoCacheSetting to 1 when
 * checked or 0 when unchecked, then saves that same field value under tubenowsettingautocached in
 * the activity's private preferences.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class AutoCacheCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    AutoCacheCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
        if (z) {
            this.mainActivity.autoCacheSetting = 1;
        } else {
            this.mainActivity.autoCacheSetting = 0;
        }
        edit.putInt("tubenowsettingautocached", this.mainActivity.autoCacheSetting);
        // commit writes synchronously, so the saved value matches the field before the handler
        // returns.
        edit.commit();
    }
}
