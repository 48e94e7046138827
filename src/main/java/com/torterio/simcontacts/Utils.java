/*
 * Shortcuts over the shared helpers. They keep int options in the default SharedPreferences, show
 * toasts, log debug messages under the app's tag, join strings, and send the broadcast that
 * announces SIM contact changes.
 */
package com.torterio.simcontacts;

import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;

import com.torterio.base.NS;
import com.torterio.base.NSUtils;
import com.torterio.component.util.LogUtils;
import com.torterio.component.util.StringUtils;
import com.torterio.component.util.ToastUtils;

public class Utils extends NSUtils {

	/**
	 * Returns 0 when the key has never been saved.
	 */
	public static int loadOptionInt(Context context, String key) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, 0);
	}

	public static void saveOptionInt(Context context, String key, int value) {
		// commit() writes synchronously, so a loadOptionInt right after this call already sees the
		// new value.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
	}

	public static void alert(Context context, int resId) {
		ToastUtils.show(context, resId);
	}

	public static void log(String msg) {
		LogUtils.d(NS.TAG, msg);
	}

	public static String buildString(String... parts) {
		return StringUtils.buildString(parts);
	}

	/**
	 * Tells the running RemindService that the SIM contacts were added, edited or deleted.
	 */
	public static void notify_contacts_changed(Context context) {
		context.sendBroadcast(new Intent(NS.ACTION_CONTACTS_CHANGED));
	}
}
