/*
 * Empties activity.extraParams and then saves the emptied collection with
 * DataStore.savePlayPosition. Both steps hold the activity's lock, so other code synchronized on
 * it cannot run between them.
 */
package com.welvabex.tube;

import com.welvabex.storage.DataStore;

final class SavePlayPositionRunnable implements Runnable {

    final MainActivity activity;
    SavePlayPositionRunnable(MainActivity activity) {
        this.activity = activity;
    }
    public final void run() {
        synchronized (activity) {
            activity.extraParams.clear();
            DataStore.savePlayPosition(activity.extraParams);
        }
    }
}
