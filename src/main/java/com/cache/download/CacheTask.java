package com.cache.download;

import android.os.AsyncTask;
import android.util.Log;

import com.welvabex.tube.TubeApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Auto cache: saves the stream at url as the saved copy of the video, which later plays from there
 * (SourceSelector.isLocal / localPath). The download is written under a temporary name and takes
 * the copy's name only once it is whole.
 */
public class CacheTask extends AsyncTask<Void, Void, Void> {
    private static final Set<String> running = Collections.synchronizedSet(new HashSet<String>());
    private final String url;
    private final String videoId;

    public CacheTask(String url, String videoId) {
        this.url = url;
        this.videoId = videoId;
    }

    /**
     * The saved copy of a video: videos/&lt;video id&gt;.mp4 in the app's cache directory.
     */
    public static File cacheFile(String videoId) {
        File dir = new File(TubeApplication.getInstance().getCacheDir(), "videos");
        dir.mkdirs();
        return new File(dir, videoId + ".mp4");
    }

    @Override
    protected Void doInBackground(Void... params) {
        File file = cacheFile(videoId);
        // A video already saved, or being saved by another task, is left alone.
        if (file.exists() || !running.add(videoId)) {
            return null;
        }
        File part = new File(file.getPath() + ".part");
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            long length = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(part);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while (!isCancelled() && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
                in.close();
                connection.disconnect();
            }
            if (!isCancelled() && (length < 0 || part.length() == length)) {
                part.renameTo(file);
            }
        } catch (IOException e) {
            Log.e("CacheTask", "Saving video " + videoId + " failed", e);
        } finally {
            part.delete();
            running.remove(videoId);
        }
        return null;
    }
}
