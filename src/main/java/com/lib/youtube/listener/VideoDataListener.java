package com.lib.youtube.listener;

import com.welvabex.data.VideoListHolder;

/**
 * Told the list whose durations, view and item counts were filled in, or null when that failed.
 */
public interface VideoDataListener {
	void onVideoData(VideoListHolder holder);
}
