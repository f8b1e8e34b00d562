package com.lib.youtube.listener;

/**
 * Told whether a change on the account succeeded, with the id it produced ("" when none).
 */
public interface BooleanResultListener {
	void onResult(boolean result, String id);
}
