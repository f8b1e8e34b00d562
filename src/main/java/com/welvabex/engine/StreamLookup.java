package com.welvabex.engine;

import android.util.Log;

import com.cache.download.CacheTask;
import com.welvabex.config.AppConfig;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The stream lookup that the in-app PlayVideoTask and the popout's PlayTask run for a video id.
 * With the auto cache on, a saved copy plays from disk; otherwise the video host named by
 * AppConfig lists the video's streams (itag and URL each), which become the selector's formats.
 * Null when the host gives no streams.
 */
public final class StreamLookup {

    public static SourceSelector lookup(VideoSource source, boolean useSavedCopy) {
        SourceSelector selector = new SourceSelector();
        File saved = CacheTask.cacheFile(source.name);
        if (useSavedCopy && saved.exists()) {
            selector.isLocal = true;
            selector.localPath = saved.getPath();
            return selector;
        }
        try (Scanner scanner = new Scanner(new URL(AppConfig.videoHostRoot + "streams?video_id="
                + URLEncoder.encode(source.name, "UTF-8")).openStream(), "UTF-8").useDelimiter("\\A")) {
            JSONArray streams = new JSONObject(scanner.next()).getJSONArray("streams");
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                selector.getFormats().add(new StreamOption(stream.getString("itag"), stream.getString("url")));
            }
        } catch (Exception e) {
            Log.e("StreamLookup", "No streams for " + source.name, e);
        }
        return selector.getFormats().isEmpty() ? null : selector;
    }
}
