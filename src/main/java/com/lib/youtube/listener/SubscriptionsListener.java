package com.lib.youtube.listener;

import com.miberix.data.PlaylistObject;

import java.util.ArrayList;

/**
 * Told one page of the signed-in account's subscriptions, or null when loading failed.
 */
public interface SubscriptionsListener {
	void onResult(ArrayList<PlaylistObject> subscriptions);
}
