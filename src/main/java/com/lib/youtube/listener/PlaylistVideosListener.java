package com.lib.youtube.listener;

import com.miberix.data.VideoData;

import java.util.ArrayList;

/**
 * Told the videos of a playlist or channel (one page or all), or null when loading failed.
 */
public interface PlaylistVideosListener {
	void onVideos(ArrayList<VideoData> videos);
}
