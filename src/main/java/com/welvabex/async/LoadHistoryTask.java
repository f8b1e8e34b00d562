package com.welvabex.async;

/**
 * Reloads the History tab's list from its store after a video was removed.
 */
public class LoadHistoryTask extends LoadFavoriteTask {

	public LoadHistoryTask() {
		super(true);
	}
}
