/*
 * Receives the detailed data fetched for a block of related videos, writes it over the matching
 * adapter rows and refreshes the list.
 */
package com.welvabex.uicontroller;

import com.lib.youtube.listener.VideoDataListener;
import com.welvabex.data.VideoListHolder;

final class RelatedVideosCallback implements VideoDataListener {
	
	final YouTubePanelController panel;
	
	RelatedVideosCallback(final YouTubePanelController myPanel) {
		this.panel = myPanel;
	}

	@Override
	public void onVideoData(VideoListHolder videoHolder) {
		if (videoHolder != null) {
			
			for (int i = 0; i < videoHolder.getVideos().size(); i++) {
				// Rows start at the holder's index: with index 20 and three videos, positions 20,
				// 21 and 22 are replaced.
				panel.videoAdapter.videos.set(i + videoHolder.getIndex(), videoHolder.getVideos().get(i));			
			}
			panel.videoAdapter.notifyDataSetChanged();
		}
	}

}
