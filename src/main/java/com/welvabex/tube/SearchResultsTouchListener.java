/*
 * Hides the soft keyboard on any touch of the result list and returns false, so the list still
 * handles the event as usual.
 */
package com.welvabex.tube;

import android.view.MotionEvent;
import android.view.View;

import com.welvabex.util.AppUtils;

final class SearchResultsTouchListener implements android.view.View.OnTouchListener {
    final MainActivity.SearchResultsTask parent;

    SearchResultsTouchListener(MainActivity.SearchResultsTask searchresultstask) {
        parent = searchresultstask;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionevent) {
        AppUtils.hideKeyboard(parent.mainActivity);
        return false;
    }
}
