/*
 * Click handler that dismisses the activity's playlistVideosDialog field, so that field must be
 * set before any click arrives.
 */
package com.welvabex.tube;

import android.view.View;

final class DismissLoginListener implements View.OnClickListener {
    
	final MainActivity activity;

    DismissLoginListener(final MainActivity activity) {
       
    	this.activity = activity;
    }

    public final void onClick(final View arg0) {
        activity.playlistVideosDialog.dismiss();
    }
}
