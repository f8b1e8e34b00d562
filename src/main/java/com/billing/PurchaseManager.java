package com.billing;

import android.content.Context;
import android.content.SharedPreferences;

import com.welvabex.tube.TubeApplication;

/**
 * The app's saved flags (one-time hints shown, the storage choice made on the first run), kept in
 * one preferences file so that they survive a restart. Nothing here is bought or paid.
 */
public final class PurchaseManager {

	private static PurchaseManager instance;
	private final SharedPreferences prefs;

	private PurchaseManager(Context context) {
		prefs = context.getSharedPreferences("com.billing.PurchaseManager", Context.MODE_PRIVATE);
	}

	/**
	 * Null until the application has started.
	 */
	public static synchronized PurchaseManager getInstance() {
		if (instance == null && TubeApplication.getInstance() != null) {
			instance = new PurchaseManager(TubeApplication.getInstance());
		}
		return instance;
	}

	public boolean getBoolean(String key) {
		return prefs.getBoolean(key, false);
	}

	public void putBoolean(String key, boolean value) {
		prefs.edit().putBoolean(key, value).commit();
	}

	public void enable(String key) {
		putBoolean(key, true);
	}

	public boolean contains(String key) {
		return prefs.contains(key);
	}

	public void add(String key) {
		enable(key);
	}

	public boolean isPurchased(String key) {
		return getBoolean(key);
	}

	public void recordPurchase(String key) {
		enable(key);
	}

	public boolean isShown(String key) {
		return getBoolean(key);
	}

	public void markShown(String key) {
		enable(key);
	}
}
