package com.welvabex.tube;

/**
 * Redraws the left menu whenever the scroll view reports a scroll change.
 */
final class ScrollInvalidateListener implements MenuScrollView.InvalidateListener {
    final MainActivity mainActivity;

    ScrollInvalidateListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onScrollChanged2() {
        this.mainActivity.leftMenu.invalidate();
    }
}
