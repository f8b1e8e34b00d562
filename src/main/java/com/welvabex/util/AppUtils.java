/*
 * Collects stateless Android helpers that the rest of the app calls: network and layout checks,
 * unit conversion, asset reading with a per-byte decoding step (ApiKeyRotator reads its keys this
 * way), toasts, a confirm dialog, banner and bar visibility rules tied to MainActivity, and
 * preference writes. The preference helpers use two stores: saveDataStringLocal and incCount write
 * the default shared preferences, while saveState writes MainActivity's private activity
 * preferences, so the two sets of keys live in separate stores.
 */
package com.welvabex.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.lib.pager.TabPageIndicator;
import com.playtube.music.R;
import com.startapp.android.publish.banner.bannerstandard.BannerStandard;
import com.welvabex.tube.MainActivity;
import com.welvabex.widget.VideoView;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public final class AppUtils {

	/**
	 * Gates logDebug; while true, every message goes to standard output.
	 */
	public static boolean debugEnabled = true;

	public static String emptyText = "";
	public static String shareMessage = "Sent from WelvaBex: https://play.google.com/store/apps/details?id=com.welvabex.project&hl=en";
	public static String appTitle = "TubeNow is Free";
	public static String storeMessage = "WelvaBex is Free at Play Store: https://play.google.com/store/apps/details?id=com.welvabex.project&hl=en";
	public static String placeholderText = "";
	
	public static boolean isNetworkAvailable(Context context) {
		// Only mobile and Wi-Fi are checked, so other transports report false, while any exception
		// during the query counts as connected and the caller still tries the network.
		boolean isNetworkAvailable = false;
		try {
			ConnectivityManager cmgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mob = cmgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifi = cmgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			if ((mob != null && mob.isConnected()) || (wifi != null && wifi.isConnected())) {
				isNetworkAvailable = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
			isNetworkAvailable = true;
		}
		return isNetworkAvailable;
	}

	public static int dpToPx(int dp, Context context) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds to nearest: 3 dp at density 1.5 is 4.5, plus 0.5
		// gives 5 px.
		return (int) ((dp * density) + 0.5f);
	}

	/**
	 * Reads the whole asset into memory in 16 KB chunks, passes the bytes through decodeBytes and
	 * builds a String in the platform default charset. Any failure, such as a missing asset, is
	 * printed and yields the empty string.
	 */
	public static String readAssetText(Context context, String assetName) {
		String string = "";
		try {
			InputStream inputStream = context.getResources().getAssets().open(assetName);
			ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
			byte[] buffer = new byte[16384]; // 2 ^ 14
			int len = 0;
			while (true) {
				len = inputStream.read(buffer, 0, buffer.length);
				if (len == -1) {
					break;
				}
				byteArrayOutputStream.write(buffer, 0, len);
			}
			byteArrayOutputStream.flush();
			byte[] bytes = byteArrayOutputStream.toByteArray();
			bytes = decodeBytes(bytes);
			string = new String(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return string;
	}

	/**
	 * Transforms each byte on its own with two complemented XORs around a subtraction, so output
	 * length equals input length; byte arithmetic wraps modulo 256.
	 */
	private static byte[] decodeBytes(byte[] inputBytes) {
		byte[] outputBytes = new byte[inputBytes.length];
		for (int i = 0; i < inputBytes.length; i++) {
			outputBytes[i] = (byte) ~(inputBytes[i] ^ 0xffffffa7);
			outputBytes[i] -= 17;
			outputBytes[i] = (byte) ~(outputBytes[i] ^ 0x78);
		}
		return outputBytes;
	}

	public static void hideKeyboard(Activity activity) {
		InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Nothing happens unless some view holds focus and is attached to a window.
		if (inputManager != null && activity.getCurrentFocus() != null && activity.getCurrentFocus().getWindowToken() != null) {
			inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	public static void logDebug(String tag, String message) {
		if (debugEnabled) {
			System.out.println(tag + " : " + message);
		}
	}

	public static String buildWatchUrl(String videoId) {
		return "http://www.youtube.com/watch?v=" + videoId;
	}

	/**
	 * True only when the screen is wider than tall and under 1250 px high: 1920 by 1080 gives
	 * true, while any portrait screen gives false.
	 */
	public static boolean isPhoneLayout(Activity activity) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		int height = displayMetrics.heightPixels;
		int width = displayMetrics.widthPixels;
		
		if(height < width && height<1250){
			return true;
		}
		
		return false;
	}

	/**
	 * Shows the banner in every case but one: landscape, pager on page 4, a non-null video view
	 * that is playing, and isPlayed false, which hides it. A null banner makes every branch do
	 * nothing.
	 */
	public static void updateBanner(Activity activity, BannerStandard banner, VideoView videoView, ViewPager pager, boolean isPlayed) {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// page 4 is the player page
			if (pager == null || pager.getCurrentItem() != 4) {
				if (banner != null) {
					banner.showBanner();
				}
			} else {
				if (banner != null) {
					if (videoView != null) {
						if (videoView.isPlaying() || videoView.canPause()) {
							if (isPlayed) {
								banner.showBanner();
							} else {
								if (videoView.isPlaying()) {
									banner.hideBanner();
								} else {
									banner.showBanner();
								}
							}
						} else {
							banner.showBanner();
						}
					} else {
						banner.showBanner();
					}
				}
			}
		} else {
			if (banner != null) {
				banner.showBanner();
			}
		}
	}

	public static void updateViewVisibility(Activity activity, TabPageIndicator indicator, View bottomBar, View landscapeAnchor, View bannerView) {
		if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			// In landscape the indicator is used without a null check, so callers must pass one
			// there.
			if (MainActivity.instance != null && MainActivity.instance.hideBottomIndicator) {
				indicator.setVisibility(View.GONE);
			} else {
				indicator.setVisibility(View.VISIBLE);
			}
		}
		
		if (bottomBar != null && !bottomBar.isShown()) {
			bottomBar.setVisibility(View.VISIBLE);
		}
		if (landscapeAnchor != null && !landscapeAnchor.isShown()) {
			landscapeAnchor.setVisibility(View.VISIBLE);
		}
		
		// Unlike the two views above, the banner view is made visible without an isShown check.
		if (bannerView != null) {
			bannerView.setVisibility(View.VISIBLE);
		}

	}

	public static void showToast(final Context context, String message) {
		// Null messages and messages shorter than two characters are dropped silently.
		if (message == null || message.length() < 2) {
			return;
		}
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToastOnUiThread(final Activity activity, final String message) {
		if (message == null || message.length() < 2) {
			return;
		}
		if (activity == null) {
			return;
		}
		// Posting to the UI thread lets background threads call this; the toast uses the long
		// duration, unlike showToast.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Builds a confirm dialog from a layout; a null or empty ok or cancel label hides that button,
	 * and an empty title keeps the layout's text. The listener receives BUTTON_NEGATIVE from the
	 * ok button and BUTTON_POSITIVE from the cancel button, and the dialog is dismissed after the
	 * listener runs. The back image button, an outside touch and the back key dismiss it without
	 * calling the listener.
	 */
	public static void showConfirmDialog(final Context context, final String title, final String content, final String ok, final String cancel, final DialogInterface.OnClickListener listener) {
		final Dialog dialog = new Dialog(context, R.style.styledialogholo);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.layout_confirm_action);
		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		TextView textTitle = (TextView) dialog.findViewById(R.id.textview_playlist_name);
		TextView textContent = (TextView) dialog.findViewById(R.id.textview_body_content);
		Button okButton = (Button) dialog.findViewById(R.id.button_ok);
		Button cancelButton = (Button) dialog.findViewById(R.id.button_cancel);

		if (cancel != null && cancel.length() > 0) {
			cancelButton.setText(cancel);
		} else {
			cancelButton.setVisibility(View.GONE);
		}

		if (ok != null && ok.length() > 0) {
			okButton.setText(ok);
		} else {
			okButton.setVisibility(View.GONE);
		}

		if (title != null && title.length() > 0) {
			textTitle.setText(title);
		}

		textContent.setTextColor(context.getResources().getColor(R.color.tube_blue_main_title));
		textContent.setText(content);

		((Button) dialog.findViewById(R.id.button_ok)).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v1) {
				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
				}
				dialog.dismiss();
			}
		});

		((Button) dialog.findViewById(R.id.button_cancel)).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v1) {
				if (listener != null) {
					listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				}
				dialog.dismiss();
			}
		});

		((ImageButton) dialog.findViewById(R.id.imagebutton_back)).setOnClickListener(new android.view.View.OnClickListener() {
			public void onClick(View v1) {
				dialog.dismiss();
			}
		});
		dialog.show();
	}

	/**
	 * Saves a value in the default preferences, where YouTubeManager also keeps the account name.
	 */
	public static void saveDataStringLocal(String value, String key, Context context) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
	}

	/**
	 * Adds one to the counter kept under key in the default preferences.
	 */
	public static void incCount(Context context, String key) {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		// A missing key counts as 0, so the first call stores 1; the read and the write are
		// separate steps.
		prefs.edit().putInt(key, prefs.getInt(key, 0) + 1).commit();
	}

	/**
	 * Stores the settings the settings dialog changes, under the keys onCreate loads them from.
	 */
	public static void saveState() {
		// MainActivity.instance must be non-null here; autoLoad is stored as the int 1 or 0 rather
		// than a boolean.
		MainActivity activity = MainActivity.instance;
		activity.getPreferences(Context.MODE_PRIVATE).edit()
				.putInt("autoloadmoresearch", activity.autoLoad ? 1 : 0)
				.putBoolean("tubenowsettingindicator", activity.hideBottomIndicator)
				.putBoolean("tubenowsettingstatusbar", activity.controlsLocked)
				.putInt("tubenowsettingresumeposition2", activity.resumePositionSetting)
				.putInt("tubenowsettingplaynexterror", activity.playNextOnErrorSetting)
				.putInt("tubenowsettingautocached", activity.autoCacheSetting)
				.commit();
	}

	public static float bytesToMegabytes(long bytes) {
		// Float division by 1,048,576, so 5,242,880 bytes gives 5.0.
		return (float) bytes / (1024 * 1024);
	}

}
