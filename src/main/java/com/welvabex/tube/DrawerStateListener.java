package com.welvabex.tube;

import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.simonvt.menudrawer.MenuDrawer;
import com.welvabex.uicontroller.YouTubePanelController;

/**
 * Shows or hides the bottom panel as the drawer state changes, and loads related videos when the
 * state is 8.
 */
final class DrawerStateListener implements MenuDrawer.OnDrawerStateChangeListener {
    final MainActivity mainActivity;

    DrawerStateListener(MainActivity mainActivity) {
        this.mainActivity = mainActivity;
    }

    @Override
    public final void onDrawerSlide(float openRatio, int offsetPixels) {
    }

    @Override
    public final void onDrawerStateChange(int oldState, int i) {
        // State 0 hides the panel (8 is View.GONE); every other state shows it (0 is
        // View.VISIBLE).
        if (i == 0) {
            this.mainActivity.bottomPanelView.setVisibility(8);
        } else {
            // mediaController may not exist yet, so it is checked before hiding.
            if (this.mainActivity.mediaController != null) {
                this.mainActivity.mediaController.hide();
            }
            this.mainActivity.bottomPanelView.setVisibility(0);
        }
        // Once the drawer is fully open, load the related list for the current online video
        if (i == 8 && this.mainActivity.currentVideo != null && this.mainActivity.analyticsTracker != null && this.mainActivity.uiController != null && this.mainActivity.listView != null && !this.mainActivity.currentVideo.isSDCardVideo()) {
            this.mainActivity.currentPlayingText.setText(this.mainActivity.currentVideo.getTitle());
            YouTubePanelController controller = this.mainActivity.uiController;
            ListView listView = this.mainActivity.listView;
            String video_Id = this.mainActivity.currentVideo.getVideo_Id();
            ProgressBar progressBar = this.mainActivity.progressBar;
            Button button = this.mainActivity.actionButton2;
            // false is passed here, while the manual load button passes true.
            controller.loadRelatedVideos(listView, video_Id, progressBar, false);
        }
    }
}
