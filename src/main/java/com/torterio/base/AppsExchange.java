/*
 * Opens a store page for one of four packages when the user taps the matching view in the host
 * activity. init makes this object the click listener of four views, onClick maps the tapped
 * view's id to a package name, and toAppsMarket opens that package's details page. The activity's
 * layout must hold all four ids before init runs, or findViewById returns null and init fails.
 */
package com.torterio.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.torterio.simcontacts.R;

public class AppsExchange implements View.OnClickListener {

	public static final String APPS_PACKAGENAME_SCORE_PRO = "com.torterio.counterpro";
	public static final String APPS_PACKAGENAME_CONTACTS_PRO = "com.torterio.pro.simcontacts";
	public static final String APPS_PACKAGENAME_CLIPS_PRO = "com.torterio.clips";
	public static final String APPS_PACKAGENAME_RECORDER_PRO = "com.torterio.pro.recorder";

	Activity mActivity;

	public AppsExchange(Activity activity) {
		mActivity = activity;
	}

	public void init() {
		mActivity.findViewById(R.id.apps_exchange_any_score_pro).setOnClickListener(this);
		mActivity.findViewById(R.id.apps_exchange_clips_pro).setOnClickListener(this);
		mActivity.findViewById(R.id.apps_exchange_sim_contacts_pro).setOnClickListener(this);
		mActivity.findViewById(R.id.apps_exchange_sound_recorder_pro).setOnClickListener(this);
	}

	public void toAppsMarket(String package_name) {
		try {
			// Starting a market: URI throws if no installed app handles that scheme, so the catch
			// retries with an http store URL.
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + package_name));
			mActivity.startActivity(intent);
		} catch (Exception e) {
			Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id="
					+ package_name));
			mActivity.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// A view id not listed here does nothing.
		switch (v.getId()) {
		case R.id.apps_exchange_any_score_pro:
			toAppsMarket(APPS_PACKAGENAME_SCORE_PRO);
			break;
		case R.id.apps_exchange_clips_pro:
			toAppsMarket(APPS_PACKAGENAME_CLIPS_PRO);
			break;
		case R.id.apps_exchange_sound_recorder_pro:
			toAppsMarket(APPS_PACKAGENAME_RECORDER_PRO);
			break;
		case R.id.apps_exchange_sim_contacts_pro:
			toAppsMarket(APPS_PACKAGENAME_CONTACTS_PRO);
			break;
		}
	}
}
