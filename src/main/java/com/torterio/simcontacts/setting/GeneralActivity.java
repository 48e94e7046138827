/*
 * Settings screen with a single on/off option for incoming-call reminders. init loads the stored
 * boolean into reminderToggle and draws the checkbox. A tap on the row flips the flag, redraws it,
 * saves it under the same key, and starts RemindService when the flag turns true. Other clicks go
 * to GestureActivity.
 */
package com.torterio.simcontacts.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.torterio.simcontacts.GestureActivity;
import com.torterio.simcontacts.R;
import com.torterio.simcontacts.RemindService;
import com.torterio.simcontacts.Utils;

public class GeneralActivity extends GestureActivity{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_general);
		init();
	}

	public void init(){
		init_base(true, R.string.general);
		
		// This lookup must come before updateUI below, which would otherwise dereference a null
		// field.
		mReminderCheckbox = findViewById(R.id.activity_general_reminder_checkbox_image);
		
		reminderToggle = Utils.loadOptionFalse(this, "incoming_calls_to_remind");
		
		updateUI();
		
		findViewById(R.id.activity_general_reminder_layout).setOnClickListener(this);
	}
	
	ImageView mReminderCheckbox;
	boolean reminderToggle;
	
	public void updateUI(){
		if(reminderToggle == true){
			mReminderCheckbox.setImageResource(R.drawable.setting_checkbox_checked);
		}else{
			mReminderCheckbox.setImageResource(R.drawable.setting_checkbox_normal);
		}
	}
	
	public void toggleReminder(){
		reminderToggle = !reminderToggle;
		updateUI();
	}
	
	@Override
	public void onClick(View v){
		switch(v.getId()){
			case R.id.activity_general_reminder_layout :
				toggleReminder();
				// The value is saved after toggling, so the stored option matches the checkbox now
				// shown.
				Utils.saveOptionBoolean(this, "incoming_calls_to_remind", reminderToggle);
				if(reminderToggle == true){
					Intent i = new Intent(this, RemindService.class);
					startService(i);
				}
				break;
			default :
				super.onClick(v);
				break;
		}
	}
}
