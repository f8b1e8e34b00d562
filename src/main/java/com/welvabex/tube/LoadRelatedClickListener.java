/*
 * Loads the related-video list for the activity's current video into its list view, passing the
 * progress bar and the flag true.
 */
package com.welvabex.tube;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.welvabex.uicontroller.YouTubePanelController;

final class LoadRelatedClickListener implements View.OnClickListener {
    final MainActivity mainActivity;

    LoadRelatedClickListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        // A click with no current video, or with a current video whose id is null, does nothing.
        if (this.mainActivity.currentVideo != null && this.mainActivity.currentVideo.getVideo_Id() != null) {
            YouTubePanelController controller = this.mainActivity.uiController;
            ListView listView = this.mainActivity.listView;
            String video_Id = this.mainActivity.currentVideo.getVideo_Id();
            ProgressBar progressBar = this.mainActivity.progressBar;
            controller.loadRelatedVideos(listView, video_Id, progressBar, true);
        }
    }
}
