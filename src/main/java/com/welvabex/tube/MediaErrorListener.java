/*
 * Handles MediaPlayer errors for the activity held by a LoadVideoTask. Each error first refreshes
 * the banner and asks for the landscape controls with 3600000. Local videos then follow the retry
 * rule in the class comment. Any other video always gets a toast with both error codes, followed
 * by the error dialog. Returning false reports the error as unhandled, so MediaPlayer then calls
 * its OnCompletionListener if one is set.
 */
package com.welvabex.tube;

import android.media.MediaPlayer;
import android.widget.Toast;

import com.playtube.music.R;
import com.welvabex.util.AppUtils;

/**
 * Local video: retries the next item while the count is under 5 and playNextOnErrorSetting is 1, then stops
 * and resets the count.
 */
final class MediaErrorListener implements android.media.MediaPlayer.OnErrorListener {
    final LoadVideoTask outer;
    MediaErrorListener(LoadVideoTask outer) {
        this.outer = outer;
    }
    public final boolean onError(MediaPlayer mediaplayer, int i, int j) {
                        MainActivity activity = outer.mainActivity;
                        AppUtils.updateBanner(activity, activity.bannerAd, activity.videoView, activity.viewPager, true);
                        activity.showLandscapeControls(3600000);
                        if(activity.isLocalVideo())
                        {
                            if(activity.playRetryCount < 5 && activity.playNextOnErrorSetting == 1)
                            {
                                // resetPlayer and both toasts run only when firstLaunch is set;
                                // the count rises either way.
                                if(activity.firstLaunch)
                                {
                                    activity.resetPlayer();
                                    Toast.makeText(activity, (new StringBuilder()).append("ERROR on MediaPlayer from device system!!!Msg: ").append(i).append(" extra:").append(j).toString(), Toast.LENGTH_SHORT).show();
                                    Toast.makeText(activity, activity.getString(R.string.txt_alert_error_playnext_video), Toast.LENGTH_LONG).show();
                                }
                                // Example with the setting at 1: five failing local items in a row
                                // raise the count 0→1→2→3→4→5 through onPlaybackCompleted. The
                                // sixth error shows the dialog and resets the count to 0.
                                activity.playRetryCount = 1 + activity.playRetryCount;
                                MainActivity.onPlaybackCompleted(activity);
                            } else
                            {
                                MainActivity.showErrorDialog(activity, false);
                                activity.playRetryCount = 0;
                            }
                        } else
                        {
                            Toast.makeText(activity, (new StringBuilder()).append("ERROR on MediaPlayer from device system!!!Msg: ").append(i).append(" extra:").append(j).toString(), Toast.LENGTH_SHORT).show();
                            MainActivity.showErrorDialog(activity, false);
                        }
                        return false;
    }
}
