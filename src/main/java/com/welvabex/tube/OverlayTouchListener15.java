/*
 * Like the landscape listeners, but it calls showControls: 360000 when the finger goes down and
 * 3000 when it comes up, with other actions ignored.
 */
package com.welvabex.tube;

import android.view.MotionEvent;
import android.view.View;

final class OverlayTouchListener15 implements View.OnTouchListener {
    final MainActivity activity;
    OverlayTouchListener15(MainActivity activity) {
        this.activity = activity;
    }
    public final boolean onTouch(View view, MotionEvent motionevent) {
        if(motionevent.getAction() == MotionEvent.ACTION_DOWN)
        {

            activity.showControls(360000);
        } else
        if(motionevent.getAction() == MotionEvent.ACTION_UP)
        {

            activity.showControls(3000);
        }
        // false leaves the touch unconsumed, so the view still runs its own handling of the event.
        return false;
    }
}
