package com.welvabex.tube;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;
import android.widget.RadioButton;

/**
 * Radio button handler that stores value 1 under "flagplaybackground" and reapplies orientation.
 */
final class PortraitOrientationListener implements CompoundButton.OnCheckedChangeListener {
    private final RadioButton firstButton;
    private final RadioButton secondButton;
    private final RadioButton thirdButton;
    final MainActivity mainActivity;

    /**
     * Takes the three buttons to clear; the button this listener is attached to is not among them.
     */
    PortraitOrientationListener(MainActivity mainActivity, RadioButton radioButton, RadioButton radioButton2, RadioButton radioButton3) {
        this.mainActivity = mainActivity;
        this.firstButton = radioButton;
        this.secondButton = radioButton2;
        this.thirdButton = radioButton3;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean z) {
        // Unchecking also fires this callback; only the newly checked button acts.
        if (z) {
            // The three other buttons are cleared by hand because they are not grouped by a
            // RadioGroup.
            MainActivity.uncheckAll(new RadioButton[]{this.firstButton, this.secondButton, this.thirdButton});
            this.mainActivity.orientationMode = 1;
            // getPreferences is private to MainActivity, so only that activity reads this setting.
            SharedPreferences.Editor edit = this.mainActivity.getPreferences(Context.MODE_PRIVATE).edit();
            // All three orientation listeners write this one key (1, 2 or 3), so the last checked
            // button wins.
            edit.putInt("flagplaybackground", this.mainActivity.orientationMode);
            // commit writes synchronously before returning, so the value is saved before the
            // orientation is reapplied.
            edit.commit();
            // Called after the commit so orientation reflects the value just saved.
            this.mainActivity.applyOrientation();
        }
    }
}
