/*
 * Decides whether the activity keeps its videos in a database and, if so, builds a VideoDatabase
 * into activity.historyStore and opens it. The "keyusesqllite" key marks that the choice was
 * already made. When the marker reads true, the saved "keyusesqllite234" flag alone sets
 * AppConfig.useDatabase. When the marker reads false, the marker is enabled, the flag is saved as
 * true and the open is tried. Every path returns before the method ends, so one run builds at most
 * one store.
 */
package com.welvabex.tube;

import com.billing.PurchaseManager;
import com.welvabex.config.AppConfig;
import com.welvabex.data.VideoDatabase;
import com.welvabex.util.DebugTrace;

final class DatabaseInitRunnable implements Runnable {
    final MainActivity activity;
    DatabaseInitRunnable(MainActivity activity) {
        this.activity = activity;
    }
    public final void run() {
        // Nothing is written to PurchaseManager on this path; the saved second flag is read back
        // as it stands.
        if((PurchaseManager.getInstance() != null) && PurchaseManager.getInstance().getBoolean("com.adtube.tube.keyusesqllite")) {
            AppConfig.useDatabase = PurchaseManager.getInstance().getBoolean("com.adtube.tube.keyusesqllite234");
            if(AppConfig.useDatabase) {
                try {
                    // isOpening is true only while the store is being created and opened, and it is
                    // reset on both success and failure.
                    VideoDatabase.isOpening = true;
                    activity.historyStore = new VideoDatabase(activity);
                    activity.historyStore.open();
                    VideoDatabase.isOpening = false;
                    return;
                } catch(Exception exception) {
                     // A failure here leaves AppConfig.useDatabase true and the saved flag
                     // unchanged, so the next run tries again. If open() threw, historyStore keeps
                     // the object built on the line before.
                     VideoDatabase.isOpening = false;
                }
                return;
            } else {
                return;
            }
        } else {
            // The marker and the flag are written before the open is tried, and only the catch
            // below lowers the flag again.
            PurchaseManager.getInstance().enable("com.adtube.tube.keyusesqllite");
            PurchaseManager.getInstance().putBoolean("com.adtube.tube.keyusesqllite234", true);
            AppConfig.useDatabase = true;
            try {
                VideoDatabase.isOpening = true;
                activity.historyStore = new VideoDatabase(activity);
                activity.historyStore.open();
                VideoDatabase.isOpening = false;
                return;
            } catch(Exception exception1) {
                VideoDatabase.isOpening = false;
                // A failed first open stores the flag as false and clears AppConfig.useDatabase, so later
                // runs skip the database.
                PurchaseManager.getInstance().putBoolean("com.adtube.tube.keyusesqllite234", false);
                AppConfig.useDatabase = false;
                String s = "see error mFavoritesDataSource when create sql database: " + exception1.getMessage();
                DebugTrace.log();
                exception1.printStackTrace();
                return;
            }
        }
    }
}
