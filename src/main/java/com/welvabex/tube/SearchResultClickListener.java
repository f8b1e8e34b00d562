/*
 * Handles a tap on a search result. With searchType 0, the position is stored in lastSortIndex and
 * the history menu pops up anchored to the tapped row. With searchType 1 or 2, a
 * PlaylistVideosDialog opens for the tapped video. Any other type is ignored.
 */
package com.welvabex.tube;

import android.view.View;
import android.widget.AdapterView;

import com.welvabex.uicontroller.PlaylistVideosDialog;

final class SearchResultClickListener implements AdapterView.OnItemClickListener {
    final MainActivity.SearchResultsTask parent;

    SearchResultClickListener(MainActivity.SearchResultsTask searchresultstask) {
        parent = searchresultstask;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterview, View view, int i, long l) {
        if (parent.mainActivity.searchType == 0) {
            parent.mainActivity.lastSortIndex = i;
            parent.mainActivity.historyMenuAdapter.setAnchor(view);
            parent.mainActivity.historyMenuAdapter.show();
        } else if (parent.mainActivity.searchType == 1 || parent.mainActivity.searchType == 2)
            (new PlaylistVideosDialog(parent.mainActivity,parent.mainActivity.analyticsTracker, parent.mainActivity.videoAdapter.getVideo(i))).open();
    }
}
