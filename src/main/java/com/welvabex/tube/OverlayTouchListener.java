/*
 * Passes 360000 to showLandscapeControls when a finger touches down and 3000 when it lifts; other
 * actions, such as a move or a cancel, change nothing.
 */
package com.welvabex.tube;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener implements View.OnTouchListener {
    final MainActivity activity;
    OverlayTouchListener(MainActivity activity) {
        this.activity = activity;
    }
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
            activity.showLandscapeControls(360000);
        else
        if(motionevent.getAction() == MotionEvent.ACTION_UP)
            activity.showLandscapeControls(3000);
        // Returning false leaves the event unconsumed, so the view's own touch handling still
        // runs.
        return false;
    }
}
