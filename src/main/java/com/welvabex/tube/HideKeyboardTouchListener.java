/*
 * Touch listener that hides the soft keyboard on every touch it receives.
 */
package com.welvabex.tube;

import android.view.MotionEvent;
import android.view.View;

import com.welvabex.util.AppUtils;

final class HideKeyboardTouchListener implements View.OnTouchListener {
	
    final MainActivity activity;

    HideKeyboardTouchListener(final MainActivity activity) {
       
    	this.activity = activity;
    }

    public final boolean onTouch(final View arg0, final MotionEvent arg1) {
        AppUtils.hideKeyboard(activity);
        // Returning false leaves the event unconsumed, so the view still handles the touch as
        // usual.
        return false;
    }
}
