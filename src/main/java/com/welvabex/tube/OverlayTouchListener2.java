/*
 * Touch down calls showLandscapeControls(360000) and touch up calls showLandscapeControls(3000);
 * any other action makes no call at all.
 */
package com.welvabex.tube;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener2 implements View.OnTouchListener {
    final MainActivity activity;
    OverlayTouchListener2(MainActivity activity) {
        this.activity = activity;
    }
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            activity.showLandscapeControls(360000);
        else
        if(motionevent.getAction() == MotionEvent.ACTION_UP)
            activity.showLandscapeControls(3000);
        // The listener never claims the event, so the view's onTouchEvent still sees every touch.
        return false;
    }
}
