/*
 * Click handler that reverses the drawer adapter's video list in place, redraws the list and
 * refreshes the cache. If the adapter or its list is null, it does nothing.
 */
package com.welvabex.tube;

import android.view.View;

import java.util.Collections;

final class ReverseListListener implements View.OnClickListener {
    final MainActivity activity;

    ReverseListListener(final MainActivity activity) {
       
    	this.activity = activity;
    }

    public final void onClick(final View arg0) {
        if (activity.drawerAdapter != null && activity.drawerAdapter.videos != null) {
            Collections.reverse(activity.drawerAdapter.videos);
            activity.drawerAdapter.notifyDataSetChanged();
            activity.refreshCache();
        }
    }
}
