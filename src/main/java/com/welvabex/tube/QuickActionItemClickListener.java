/*
 * Item-click handler that shows the activity's playlist-video popup anchored to the tapped row.
 */
package com.welvabex.tube;

import android.view.View;
import android.widget.AdapterView;

final class QuickActionItemClickListener implements AdapterView.OnItemClickListener {
    final MainActivity activity;

    QuickActionItemClickListener(final MainActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(final AdapterView<?> parentView, final View clickedView, final int position, final long l) {
        // The tapped position is stored before the popup is shown, so lastSelectedIndex is already
        // set when the popup appears.
        activity.lastSelectedIndex = position;
        activity.playlistVideoDialog.setAnchor(clickedView);
        activity.playlistVideoDialog.show();
    }
}
