package com.welvabex.tube;

import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import net.simonvt.menudrawer.MenuDrawer;
import com.welvabex.uicontroller.YouTubePanelController;

/**
 * Shows or hides the bottom panel as the drawer state changes, and loads related videos when the
 * drawer is open.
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
    public final void onDrawerStateChange(int oldState, int newState) {
        // The closed state hides the panel; every other state shows it.
        if (newState == MenuDrawer.STATE_CLOSED) {
            this.mainActivity.bottomPanelView.setVisibility(View.GONE);
        } else {
            // mediaController may not exist yet, so it is checked before hiding.
            if (this.mainActivity.mediaController != null) {
                this.mainActivity.mediaController.hide();
            }
            this.mainActivity.bottomPanelView.setVisibility(View.VISIBLE);
        }
        // Once the drawer is fully open, load the related list for the current online video
        if (newState == MenuDrawer.STATE_OPEN && this.mainActivity.currentVideo != null && this.mainActivity.analyticsTracker != null && this.mainActivity.uiController != null && this.mainActivity.listView != null && !this.mainActivity.currentVideo.isSDCardVideo()) {
            this.mainActivity.currentPlayingText.setText(this.mainActivity.currentVideo.getTitle());
            YouTubePanelController controller = this.mainActivity.uiController;
            ListView listView = this.mainActivity.listView;
            String video_Id = this.mainActivity.currentVideo.getVideo_Id();
            ProgressBar progressBar = this.mainActivity.progressBar;
            // false is passed here, while the manual load button passes true.
            controller.loadRelatedVideos(listView, video_Id, progressBar, false);
        }
    }
}
