/*
 * Keeps a persisted index into four API keys read from assets, so search can switch keys after a
 * 403 and a restart resumes with the same key. init must be called with an Activity before
 * getInstance returns anything but null.
 */
package com.welvabex.util;

import android.app.Activity;
import android.content.SharedPreferences;

import java.util.ArrayList;

public final class ApiKeyRotator {

	private static ApiKeyRotator instance;
	
	private ArrayList<String> keys;
	private int keyIndex = 0;
	private Activity activity;
	public static String activeKey;
	public static String fallbackKey;
	public static String mainKey;
	
	private ApiKeyRotator(Activity activity) {
		this.activity = activity;
		keys = new ArrayList<String>();
		keys.add(AppUtils.readAssetText(activity, "k"+1));
		keys.add(AppUtils.readAssetText(activity, "k"+2));
		keys.add(AppUtils.readAssetText(activity, "k"+3));
		keys.add(AppUtils.readAssetText(activity, "k"+4));
		
		// All three static key fields hold the same decoded asset; getActiveKey reads the list,
		// not these fields.
		activeKey = AppUtils.readAssetText(activity, "fk");
		fallbackKey = activeKey;
		mainKey = activeKey;
		SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
		keyIndex = preferences.getInt("activeservicekey.com.music.play", 0);
	}
	
	public static void init(Activity activity) {
		instance = new ApiKeyRotator(activity);
	}
	
	public static ApiKeyRotator getInstance() {
		return instance;
	}
	
	public String getActiveKey() {
		// A stored index outside the list, such as 7, falls back to the first key.
		return keyIndex >= 0 && keyIndex < keys.size() ? keys.get(keyIndex) : keys.get(0);
	}
	
	public void rotateKey() {
		keyIndex++;
		// Wraps around, so index 3 moves to 0; commit writes the index synchronously so it
		// survives a restart.
		keyIndex = keyIndex % keys.size();
		SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("activeservicekey.com.music.play", keyIndex);
		editor.commit();
	}

}
