package com.welvabex.async;

import android.os.AsyncTask;

import com.miberix.data.VideoData;
import com.welvabex.list.VideoListAdapter;
import com.welvabex.tube.MainActivity;

import java.util.ArrayList;

/**
 * Reloads the Favorite tab's list from its store after a video was added or removed.
 */
public class LoadFavoriteTask extends AsyncTask<Void, Void, ArrayList<VideoData>> {

	@Override
	protected ArrayList<VideoData> doInBackground(Void... params) {
		return MainActivity.instance.getFavoriteVideos();
	}

	@Override
	protected void onPostExecute(ArrayList<VideoData> videos) {
		VideoListAdapter adapter = MainActivity.instance.favoriteAdapter;
		if (adapter == null)
			return;
		adapter.clear();
		for (VideoData video : videos)
			adapter.add(video);
		adapter.notifyDataSetChanged();
	}
}
