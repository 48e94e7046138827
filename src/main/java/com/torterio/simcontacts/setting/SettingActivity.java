package com.torterio.simcontacts.setting;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torterio.component.util.PlatformUtils;
import com.torterio.component.util.StringUtils;
import com.torterio.component.util.ToastUtils;
import com.torterio.simcontacts.GestureActivity;
import com.torterio.simcontacts.R;

/**
 * Settings screen whose rows each open another screen or an external app. init makes this activity
 * the listener of every clickable row and shows the app version, and onClick maps the clicked
 * view's id to one to* method. Those methods either start GeneralActivity or GuideActivity
 * directly, or build implicit intents for sharing, web links, a store listing and a feedback mail.
 */
public class SettingActivity extends GestureActivity implements View.OnClickListener {

    /**
     * Package whose store listing toRate opens.
     */
    public static final String APPS_PACKAGENAME_CONTACTS_PRO="com.torterio.pro.simcontacts";

	private Toolbar mToolbar;
	public TextView mVersionText;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_activity);
		init();
	}

	/**
	 * Must run after setContentView, since every lookup below searches that layout.
	 */
	public void init() {
		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setTitle(R.string.setting);
		mToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
        setSupportActionBar(mToolbar);

        findViewById(R.id.activity_setting_general_textview).setOnClickListener(this);
        findViewById(R.id.activity_setting_guide_textview).setOnClickListener(this);
        findViewById(R.id.activity_setting_web_textview).setOnClickListener(this);
        findViewById(R.id.activity_setting_twitter_textview).setOnClickListener(this);
        findViewById(R.id.activity_setting_facebook_textview).setOnClickListener(this);
        findViewById(R.id.activity_setting_email_textview).setOnClickListener(this);
        findViewById(R.id.activity_setting_support_textview).setOnClickListener(this);
        findViewById(R.id.activity_setting_share_textview).setOnClickListener(this);

        mVersionText = findViewById(R.id.version_value_text);
        // Shows the version name reported by PlatformUtils.
        mVersionText.setText(PlatformUtils.getVersionName());
	}

    @Override
	protected void onResume() {
		super.onResume();
	}
	
	public void toShare(){
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_message_title));
		intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_message));
		intent.setType("text/plain");
		// The chooser asks the user for a sharing app each time instead of using a default.
		startActivity(Intent.createChooser(intent, getString(R.string.share_by)));
	}
	
	public void toGeneral(){
		Intent intent = new Intent();
		intent.setClass(this, GeneralActivity.class);
		startActivity(intent);
	}
	
	public void toGuide(){
		Intent intent = new Intent();
		intent.setClass(this, GuideActivity.class);
		startActivity(intent);
	}
	
	public void toWebsite(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://studio.example")));
	}
	
	public void toTwitter(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://twitter.com/examplestudio")));
	}
	
	public void toFacebook(){
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://facebook.com/examplestudio")));
	}
	
	public void toRate(){
		toAppsMarket(APPS_PACKAGENAME_CONTACTS_PRO);
	}
	
	/**
	 * The market scheme is tried first; if starting it throws, for example because no store app
	 * handles it, the same listing is opened as a web address instead.
	 */
	public void toAppsMarket(String packageName){
		try {  
		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));  
		    startActivity(intent);  
		} catch (Exception e) {  
		    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://market.android.com/details?id=" + packageName));  
		    startActivity(intent);  
		}
	}
	
	public void toFeedback(){
		// The subject joins the app name and the version name, so replies show which build sent
		// them.
		String subject= StringUtils.buildString(getString(R.string.app_name), PlatformUtils.getVersionName());
		Uri uri = Uri.parse("mailto:support@studio.example");
		// ACTION_SENDTO with a mailto address limits the handlers to mail apps.
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		intent.putExtra(Intent.EXTRA_SUBJECT, subject);
		try{
			startActivity(intent);
		}catch(Exception e){
			// No mail app can take the intent, so the user gets a toast instead of a crash.
			ToastUtils.show(this, R.string.mail_not_configured);
		}
	}

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_general_textview:
                toGeneral();
                break;
            case R.id.activity_setting_guide_textview:
                toGuide();
                break;
            case R.id.activity_setting_web_textview:
                toWebsite();
                break;
            case R.id.activity_setting_twitter_textview:
                toTwitter();
                break;
            case R.id.activity_setting_facebook_textview:
                toFacebook();
                break;
            case R.id.activity_setting_email_textview:
                toFeedback();
                break;
            // The support row opens the store listing through toRate.
            case R.id.activity_setting_support_textview:
                toRate();
                break;
            case R.id.activity_setting_share_textview:
                toShare();
                break;
        }
    }
}
