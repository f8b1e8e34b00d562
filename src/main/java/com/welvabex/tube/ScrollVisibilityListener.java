/*
 * Scroll listener that acts only when the last item is on screen. At that point, if
 * autoPlayEnabled is on and the buffer progress bar is not shown, it either loads more search
 * results (when autoLoad is set) or shows the action button. In every other case it hides the
 * action button.
 */
package com.welvabex.tube;

import android.view.View;
import android.widget.AbsListView;

final class ScrollVisibilityListener implements AbsListView.OnScrollListener {
	
    final MainActivity activity;


    ScrollVisibilityListener(final MainActivity activity) {
                this.activity = activity;
    }

    public final void onScrollStateChanged(final AbsListView arg0, final int arg1) {
    }

    public final void onScroll(final AbsListView arg0, final int firstVisibleItem, final int visibleItemCount, final int totalItemCount) {
        // Example: items 10 to 14 visible out of 15 gives 10 + 5 = 15, which is the end of the
        // list.
        if (firstVisibleItem + visibleItemCount == totalItemCount) {
            if (activity.autoPlayEnabled && !activity.bufferProgressBar.isShown()) {
                if (activity.autoLoad) {
                    activity.loadMoreSearchResults();
                } else {
                    activity.actionButton.setEnabled(true);
                    activity.actionButton.setVisibility(View.VISIBLE);
                    activity.actionButton.bringToFront();
                }
            } else {
            	activity.actionButton.setVisibility(View.GONE);
            }
        } else {
        	activity.actionButton.setVisibility(View.GONE);
        }
    }
}
