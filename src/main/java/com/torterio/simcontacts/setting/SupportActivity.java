/*
 * Support screen offering two actions: rating the app in the store and emailing feedback. onClick
 * dispatches by view id and passes other ids to GestureActivity, and each action catches a failed
 * launch.
 */
package com.torterio.simcontacts.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.torterio.simcontacts.GestureActivity;
import com.torterio.simcontacts.R;
import com.torterio.simcontacts.Utils;

public class SupportActivity extends GestureActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.support);
		init();
	}

	public void init() {
		init_base(true, R.string.support);
		findViewById(R.id.support_five_star_support).setOnClickListener(this);
		findViewById(R.id.support_feedback_layout).setOnClickListener(this);
	}

	public void notice() {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.support_five_star_support:
			rate();
			break;
		case R.id.support_feedback_layout:
			feedback();
			break;
		default:
			super.onClick(v);
			break;
		}
	}

	public void rate() {
		try {
			// The market scheme opens the store app. If starting it throws, the catch retries with
			// a web URL carrying the same package id.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
					+ getPackageName()));
			startActivity(intent);
		} catch (Exception e) {// device has no market
			Intent intent = new Intent(Intent.ACTION_VIEW,
					Uri.parse("http://market.android.com/details?id="
							+ getPackageName()));
			startActivity(intent);
		}
	}

	public void feedback() {
		// The subject joins the app name, the word Pro and the version string from resources.
		String subject = Utils.buildString(
				getString(R.string.app_name)
						+ " Pro " + 
						getString(R.string.version_value));

		Uri data = Uri.parse("mailto:feedback@mail.example");

		// SENDTO with a mailto URI targets email apps. With none installed, startActivity throws
		// and the user sees an alert instead.
		Intent intent = new Intent(Intent.ACTION_SENDTO, data);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		try {
			startActivity(intent);
		} catch (Exception e) {
			Utils.alert(this, R.string.no_email_account);
		}
	}
}
