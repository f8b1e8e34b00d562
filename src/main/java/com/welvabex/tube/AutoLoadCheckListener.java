/*
 * Persists the auto-load checkbox and keeps two values in step. Checked gives the activity's
 * boolean autoLoad true and stores 1 under autoloadmoresearch; unchecked gives false and stores 0.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

final class AutoLoadCheckListener implements CompoundButton.OnCheckedChangeListener {
    final MainActivity mainActivity;

    AutoLoadCheckListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
        if (z) {
            this.mainActivity.autoLoad = true;
            edit.putInt("autoloadmoresearch", 1);
        } else {
            this.mainActivity.autoLoad = false;
            edit.putInt("autoloadmoresearch", 0);
        }
        // Both branches only queue their put on the editor; nothing is saved until this shared
        // commit.
        edit.commit();
    }
}
