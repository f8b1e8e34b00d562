/*
 * Handles the radio button for quality code 18. On becoming checked, it passes its three
 * constructor buttons to MainActivity.uncheckAll, then saves 18 as the activity's videoQuality
 * under tubenowsettingvideoquality.
 */
package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.RadioButton;

final class VideoQualityListener18 implements CompoundButton.OnCheckedChangeListener {
    private final RadioButton firstButton;
    private final RadioButton secondButton;
    private final RadioButton thirdButton;
    final MainActivity mainActivity;

    VideoQualityListener18(MainActivity mainActivity, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3) {
        this.mainActivity = mainActivity;
        this.firstButton = radioButton;
        this.secondButton = radioButton2;
        this.thirdButton = radioButton3;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // An unchecked event does nothing, so clearing this button leaves the stored quality
        // unchanged.
        if (z) {
            MainActivity.uncheckAll(new RadioButton[]{this.firstButton, this.secondButton, this.thirdButton});
            // 18 is also among the codes that StreamOptionClickListener accepts, so choosing it
            // from the stream popup writes the same key.
            this.mainActivity.videoQuality = 18;
            SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
            edit.putInt("tubenowsettingvideoquality", this.mainActivity.videoQuality);
            edit.commit();
        }
    }
}
