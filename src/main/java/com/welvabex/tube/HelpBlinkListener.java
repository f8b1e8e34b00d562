/*
 * Click handler that switches the help-blink setting off, saves that to the activity's private
 * preferences, and closes the dialog and the left menu. It then plays one fixed video through
 * playVideo.
 */
package com.welvabex.tube;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.miberix.data.VideoData;

final class HelpBlinkListener implements View.OnClickListener {
    
	final MainActivity activity;
    private final Dialog dialog;

    HelpBlinkListener(final MainActivity activity, final Dialog dialog) {
      
    	this.activity = activity;
        this.dialog = dialog;
    }

    public final void onClick(final View arg0) {
    	// The in-memory field and the stored preference are both set to 0 so that they agree.
    	activity.helpBlinkSetting = 0;
        SharedPreferences.Editor edit = activity.getPreferences(Context.MODE_PRIVATE).edit();
        edit.putInt("tubenowsettinghelpblinktext", 0);
        // commit() writes the change synchronously before the dialog closes and playback starts.
        edit.commit();
        dialog.dismiss();
        // The left menu may not exist yet, so it is null-checked before being closed.
        if (activity.leftMenu != null) {
            activity.leftMenu.closeMenu();
        }
        VideoData details = new VideoData();
        details.setVideo_Id("XFJfJuRsUMw");
        details.setThumbnail("http://i1.ytimg.com/vi/XFJfJuRsUMw/mqdefault.jpg");
        details.setTitle("TubeNow Run on lowest handset Samsung Galaxy Mini 240x320 and Galaxy Note");
        activity.playVideo(details, false);
    }
}
