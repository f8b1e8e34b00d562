/*
 * Replaces activity.extraParams with the result of DataStore.loadPlayPosition each time it runs,
 * dropping the previous reference.
 */
package com.welvabex.tube;

import com.welvabex.storage.DataStore;

final class LoadExtraParamsRunnable implements Runnable {

    final MainActivity activity;
    LoadExtraParamsRunnable(MainActivity activity) {
        this.activity = activity;
    }
    public final void run() {
        activity.extraParams = DataStore.loadPlayPosition();
    }
}
