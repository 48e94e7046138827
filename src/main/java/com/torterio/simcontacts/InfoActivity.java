package com.torterio.simcontacts;

import android.app.Activity;
import android.os.Bundle;

import com.torterio.base.AppsExchange;

/**
 * More info screen of the older main screen: buttons to the store pages of the studio's apps.
 */
public class InfoActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info);
		// AppsExchange wires the buttons of the layout just set, so it must run after
		// setContentView.
		new AppsExchange(this).init();
	}
}
