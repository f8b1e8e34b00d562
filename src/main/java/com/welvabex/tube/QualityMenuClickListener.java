/*
 * Click handler that shows the activity's dropdown popup anchored at the quality text view. It
 * passes 1 as the second argument in landscape orientation and 0 in any other orientation.
 */
package com.welvabex.tube;

import android.content.res.Configuration;
import android.view.View;

final class QualityMenuClickListener implements View.OnClickListener {
	
	final MainActivity activity;

	QualityMenuClickListener(final MainActivity activity) {
	     
		this.activity = activity;
	}

	public final void onClick(final View v) {
	    if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        activity.dropDownPopup.show(activity.qualityTextView, 1, false);
	    } else {
	        activity.dropDownPopup.show(activity.qualityTextView, 0, false);
	    }
	}
}
