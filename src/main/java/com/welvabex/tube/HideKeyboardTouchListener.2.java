package com.welvabex.tube;

import android.view.MotionEvent;
import android.view.View;

import com.welvabex.util.AppUtils;

/**
 * Hides the soft keyboard on any touch of the view it is attached to.
 */
final class HideKeyboardTouchListener implements View.OnTouchListener {
    final MainActivity mainActivity;

    HideKeyboardTouchListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        AppUtils.hideKeyboard(this.mainActivity);
        // Returning false leaves the touch unconsumed so the view still handles it normally.
        return false;
    }
}
