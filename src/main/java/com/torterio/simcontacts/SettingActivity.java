/*
 * Settings screen with a single toggle for the incoming-call reminder option. The stored value is
 * read once in init() and shown as a checked or unchecked image. Each tap on the row flips the
 * value, saves it, and starts RemindService when the new value is on.
 */
package com.torterio.simcontacts;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

public class SettingActivity extends Activity implements View.OnClickListener {
	
	ImageView mReminderCheckbox;
	boolean reminderToggle;
	
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.setting);
		
		init();
		
	}
	
	
	public void init() {
		mReminderCheckbox = findViewById(R.id.setting_reminder_checkbox);
		reminderToggle = Utils.loadOptionFalse(this, "incoming_calls_to_remind");
		updateUI();
		
		findViewById(R.id.setting_reminder_layout).setOnClickListener(this);
	}
	
	
	public void updateUI() {
		// The checkbox is an ImageView, so its state is shown only by swapping drawables.
		if(reminderToggle) {
			mReminderCheckbox.setImageResource(R.drawable.setting_checkbox_checked);
		}else{
			mReminderCheckbox.setImageResource(R.drawable.setting_checkbox_normal);
		}
	}
	
	
	public void toggleReminder() {
		reminderToggle = !reminderToggle;
		updateUI();
	}


	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch(id) {
		case R.id.setting_reminder_layout:
			toggleReminder();
			// Saved after toggling, so the stored value matches what the screen now shows.
			Utils.saveOptionBoolean(this, "incoming_calls_to_remind", reminderToggle);
			
			// Only switching on starts RemindService; switching off just saves the option.
			if(reminderToggle) {
				//Start service;
				startService(new Intent(this, RemindService.class));
			}
			break;
		}
		
	}

}
