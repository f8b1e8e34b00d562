/*
 * Receives a batch of video details and writes it into the result adapter in place, starting at
 * the holder's index, then redraws. For example, index 20 with 5 videos replaces entries 20
 * through 24; a null holder is ignored.
 */
package com.welvabex.tube;

import com.lib.youtube.listener.VideoDataListener;
import com.welvabex.data.VideoListHolder;

final class SearchResultDetailsListener implements VideoDataListener {
    final MainActivity.SearchResultsTask parent;

    SearchResultDetailsListener(MainActivity.SearchResultsTask searchresultstask) {
        parent = searchresultstask;
    }

    @Override
    public final void onVideoData(VideoListHolder videolistholder) {
        if (videolistholder != null) {
            for (int i = 0; i < videolistholder.getVideos().size(); i++)
                parent.mainActivity.videoAdapter.videos.set(i + videolistholder.getIndex(), videolistholder.getVideos().get(i));

            parent.mainActivity.videoAdapter.notifyDataSetChanged();
        }
    }
}
