/*
 * Opens outside screens with VIEW intents: a market details page for a package, or a web page for
 * a URL. A failure to start an activity is logged and swallowed, so callers get no signal when
 * nothing opens.
 */
package com.torterio.component.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.torterio.component.util.LogUtils;
import com.torterio.component.util.StringUtils;

/**
 * 公共导航工具(导航到markt,网页等)
 */

public class CommonNavigator {
    private static final String TAG = "CommonNavigator";

    public static void toMarket(Context context, String appPackageName) {
        try {
            // This throws if no installed app handles market URIs; the catch keeps that from
            // crashing the caller.
            context.startActivity(new Intent(Intent.ACTION_VIEW, getMarketUri(appPackageName)));
        } catch (Exception e) {
            LogUtils.w(TAG, "toMarket --> Exception.", e);
            e.printStackTrace();
        }
    }

    public static void toWebBrowser(Context context, String url) {
        try {
            // If no activity handles the parsed URL, startActivity throws and the catch logs the
            // exception.
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            LogUtils.w(TAG, "toWebBrowser --> Exception.", e);
            e.printStackTrace();
        }
    }

    private static Uri getMarketUri(String appPackageName) {
        return Uri.parse(StringUtils.buildString("market://details?id=", appPackageName));
    }

    private static Uri getGooglePlayUri(String appPackageName) {
        return Uri.parse(StringUtils.buildString("https://play.google.com/store/apps/details?id=", appPackageName));
    }
}
