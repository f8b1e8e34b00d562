package com.lib.youtube.listener;

/**
 * Told the account name chosen in the account picker, or "" when none was chosen.
 */
public interface AccountListener {
	void onResult(String accountName);
}
