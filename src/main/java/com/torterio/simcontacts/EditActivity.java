package com.torterio.simcontacts;

import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.torterio.component.util.LogUtils;
import com.torterio.component.util.ToastUtils;
import com.torterio.simcontacts.helper.RuntimeHelper;

public class EditActivity extends GestureActivity implements
		View.OnClickListener {

	private final String TAG = "EditActivity";

	// 旧的名字
	public String mName;

	// 新的名字
	public String mNewName;

	// 旧的电话
	public String mPhone;

	// 新的电话
	public String mNewPhone;

	// true代表新建联系人，false代表编辑联系人
	public boolean mIsAdd = true;

	EditText mNameEdittext, mPhoneEdittext;

	Button mSureButton, mCancelButton;

	private Toolbar mToolbar;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.edit_activity);

		this.init();
	}

	public void init() {
		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setTitle(R.string.edit);
		mToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
		setSupportActionBar(mToolbar);

		mNameEdittext = findViewById(R.id.edit_name_edittext);
		mPhoneEdittext = findViewById(R.id.edit_phone_edittext);

		findViewById(R.id.edit_done_btn).setOnClickListener(this);
		findViewById(R.id.edit_cancel_btn).setOnClickListener(this);

		Intent intent = getIntent();
		mIsAdd = intent.getBooleanExtra("is_add", true);
		mName = intent.getStringExtra("name");
		mPhone = intent.getStringExtra("phone");

		// A new contact gets only a non-empty phone extra prefilled; editing prefills both fields
		// with the old values.
		if (mIsAdd) {
			mToolbar.setTitle(R.string.new_contact);
			if (null != mPhone && mPhone.length() > 0) {
				mPhoneEdittext.setText(mPhone);
			}
		} else {
			mToolbar.setTitle(R.string.edit_contact);
			mNameEdittext.setText(mName);
			mPhoneEdittext.setText(mPhone);
		}
	}

	public void data_add() {
		Uri url = Uri.parse("content://icc/adn");
		ContentValues values = new ContentValues();
		values.put("tag", mNewName);
		values.put("number", mNewPhone);
		try {
			Uri uri = getContentResolver().insert(url, values);
			// If insert returns null, toString throws here and the catch shows operation_fail
			// instead of add_success.
			LogUtils.i("", uri.toString());
			ToastUtils.show(this, R.string.add_success);
		} catch (Exception e) {
			ToastUtils.show(this, R.string.operation_fail);
			e.printStackTrace();
		}
	}

	/**
	 * Sends the old tag and number together with newTag and newNumber in one ContentValues, with
	 * no selection arguments.
	 */
	public void data_update() {
		Uri url = Uri.parse("content://icc/adn");
		ContentValues values = new ContentValues();
		values.put("tag", mName);
		values.put("number", mPhone);
		values.put("newTag", mNewName);
		values.put("newNumber", mNewPhone);
		try {
			int count = getContentResolver().update(url, values, null, null);
			// A count of zero is reported as a failure too, not only an exception.
			ToastUtils.show(this, count > 0 ? R.string.edit_success : R.string.operation_fail);
		} catch (Exception e) {
			ToastUtils.show(this, R.string.operation_fail);
			LogUtils.i(TAG, e.toString());
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_done_btn:
			mNewName = mNameEdittext.getText().toString().trim();
			mNewPhone = mPhoneEdittext.getText().toString().trim();
			// Either field empty after trimming shows a warning and keeps the form open; e.g. a
			// name of three spaces trims to "" and is rejected.
			if (mNewName.equals("") || mNewPhone.equals("")) {
				ToastUtils.show(this, R.string.name_number_empty);
				break;
			}
			if (mIsAdd)
				data_add();
			else
				data_update();
			// Notification, keyboard hiding, the change flag and finish follow whether the write
			// succeeded or not.
			Utils.notify_contacts_changed(this);
			toggleSoftInput();
			RuntimeHelper.sContactsChanged = true;
			finish();
			break;
		case R.id.edit_cancel_btn:
			toggleSoftInput();
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Only hides the keyboard, for both fields' windows, and only while the input method manager
	 * reports active.
	 */
	public void toggleSoftInput() {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (imm.isActive()) {
			imm.hideSoftInputFromWindow(mNameEdittext.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(mPhoneEdittext.getWindowToken(), 0);
		}
	}

}
