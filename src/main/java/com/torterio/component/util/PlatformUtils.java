package com.torterio.component.util;

import android.content.pm.PackageManager;

import com.torterio.component.base.BaseApplication;

public final class PlatformUtils {

    /**
     * The versionName of the running app, or an empty string if the package cannot be read.
     */
    public static String getVersionName() {
        BaseApplication app = BaseApplication.get();
        try {
            // Flag 0 asks for no extra package details; versionName itself can still be null when
            // the manifest sets none.
            return app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
