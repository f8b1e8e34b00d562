/*
 * A finger going down requests landscape controls with 360000, and lifting requests them with
 * 3000; other actions make no call.
 */
package com.welvabex.tube;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener7 implements View.OnTouchListener {
    final MainActivity activity;
    OverlayTouchListener7(MainActivity activity) {
        this.activity = activity;
    }
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {

            activity.showLandscapeControls(360000);
        } else
        if(motionevent.getAction() == MotionEvent.ACTION_UP)
        {

            activity.showLandscapeControls(3000);
        }
        // With false returned, the touch is not consumed and the view's normal onTouchEvent still
        // runs.
        return false;
    }
}
