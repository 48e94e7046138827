/*
 * Saves and reads boolean options in the app's default shared preferences; the two loaders differ
 * only in the value they return for a key that was never saved.
 */
package com.torterio.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class NSUtils {

	public static void saveOptionBoolean(Context mContext, String key, boolean bool) {
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		editor.putBoolean(key, bool);
		// commit writes synchronously on the calling thread, and its success result is discarded.
		editor.commit();
	}

	public static boolean loadOptionTrue(Context mContext, String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, true);
	}

	public static boolean loadOptionFalse(Context mContext, String key) {
		return PreferenceManager.getDefaultSharedPreferences(mContext).getBoolean(key, false);
	}
}
