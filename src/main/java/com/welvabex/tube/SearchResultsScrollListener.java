/*
 * Uses the result list's scrolling to decide whether more results can be fetched. This happens
 * only when the last row is visible, autoPlayEnabled is set and the buffer progress bar is not
 * shown. In that case it either loads more at once (autoLoad) or shows the action button; in every
 * other case the button is hidden.
 */
package com.welvabex.tube;

import android.view.View;
import android.widget.AbsListView;

final class SearchResultsScrollListener implements AbsListView.OnScrollListener {
    final MainActivity.SearchResultsTask parent;

    SearchResultsScrollListener(MainActivity.SearchResultsTask searchresultstask) {
        parent = searchresultstask;
    }

    @Override
    public final void onScrollStateChanged(AbsListView abslistview, int i) {
    }

    @Override
    public final void onScroll(AbsListView abslistview, int i, int j, int k) {
        // First visible row plus visible count equals the total only when the last row is on
        // screen, for example 15 + 5 == 20.
        if (i + j == k) {
            if (parent.mainActivity.autoPlayEnabled && !parent.mainActivity.bufferProgressBar.isShown()) {
                if (parent.mainActivity.autoLoad) {
                    parent.mainActivity.loadMoreSearchResults();
                } else {
                    parent.mainActivity.actionButton.setEnabled(true);
                    parent.mainActivity.actionButton.setVisibility(View.VISIBLE);
                    parent.mainActivity.actionButton.bringToFront();
                }
            } else {
                parent.mainActivity.actionButton.setVisibility(View.GONE);
            }
        } else {
            parent.mainActivity.actionButton.setVisibility(View.GONE);
        }
    }
}
