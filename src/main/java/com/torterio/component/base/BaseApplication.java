/*
 * Keeps the running Application in a static field so that get() works anywhere; get() returns null
 * until onCreate has run.
 */
package com.torterio.component.base;

import android.app.Application;

/**
 * 集成ApplicationContext
 */

public class BaseApplication extends Application {
	private static BaseApplication INSTANCE;

	public static BaseApplication get() {
		return INSTANCE;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		INSTANCE = this;
	}
}
