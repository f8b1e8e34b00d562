package com.lib.youtube.listener;

import com.miberix.data.VideoData;

import java.util.ArrayList;

/**
 * Told one page of related videos, or null when there are none or loading failed.
 */
public interface VideosListener {
	void onResult(ArrayList<VideoData> videos);
}
