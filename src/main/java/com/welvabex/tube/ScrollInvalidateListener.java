/*
 * Redraws the activity's leftMenu by invalidating it each time the menu scroll view reports a
 * scroll change.
 */
package com.welvabex.tube;

final class ScrollInvalidateListener implements MenuScrollView.OnScrollChangedListener {
    final MainActivity mainActivity;

    ScrollInvalidateListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onScrollChanged() {
        this.mainActivity.leftMenu.invalidate();
    }
}
