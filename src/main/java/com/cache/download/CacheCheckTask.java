package com.cache.download;

import android.os.AsyncTask;

import java.io.File;

/**
 * Checks the saved copy a video has started playing from: a copy that is empty or cannot be read
 * is deleted, so that the next play streams the video and saves it again from the beginning.
 */
public class CacheCheckTask extends AsyncTask<Void, Void, Void> {
    private final String videoId;

    public CacheCheckTask(String videoId) {
        this.videoId = videoId;
    }

    @Override
    protected Void doInBackground(Void... params) {
        File file = CacheTask.cacheFile(videoId);
        if (file.exists() && (file.length() == 0 || !file.canRead())) {
            file.delete();
        }
        return null;
    }
}
