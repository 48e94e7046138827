package com.torterio.simcontacts;

import android.app.AlertDialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.torterio.component.util.ToastUtils;
import com.torterio.simcontacts.helper.RuntimeHelper;
import com.torterio.simcontacts.utils.NavigationUtils;

public class DetailActivity extends GestureActivity implements
		View.OnClickListener {
	// 名字
	public String mName;

	// 电话
	public String mPhone;

	public boolean mIsAdd = true;

	private Toolbar mToolbar;

	TextView nameText, phoneText, callBtn, smsBtn, copyBtn, deleteBtn, shareBtn;

	AlertDialog.Builder mDeleteDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_activity);

		this.init();
	}

	public void init() {
		mToolbar = findViewById(R.id.toolbar);
		// The app name is only a first title; it is replaced by the contact name once the extras
		// are read below.
		mToolbar.setTitle(R.string.app_name);
		mToolbar.setTitleTextColor(Color.parseColor("#FFFFFF"));
		setSupportActionBar(mToolbar);

		nameText = findViewById(R.id.detail_name_textview);
		phoneText = findViewById(R.id.detail_phone_textview);

		callBtn = findViewById(R.id.detail_call_button);
		smsBtn = findViewById(R.id.detail_sms_button);
		copyBtn = findViewById(R.id.detail_copy_button);
		deleteBtn = findViewById(R.id.detail_delete_button);
		shareBtn = findViewById(R.id.detail_share_button);

		callBtn.setOnClickListener(this);
		smsBtn.setOnClickListener(this);
		copyBtn.setOnClickListener(this);
		deleteBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);

		Intent intent = getIntent();
		mName = intent.getStringExtra("name");
		mPhone = intent.getStringExtra("phone");

		nameText.setText(mName);
		phoneText.setText(mPhone);
		mToolbar.setTitle(mName);

		dialog_init();
	}

	/**
	 * Shares plain text joined by a colon, e.g. name Ann and phone 12345 become "Ann:12345",
	 * through a chooser titled with share_by.
	 */
	public void share_contact() {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT, mName + ":" + mPhone);
		intent.setType("text/plain");
		startActivity(Intent.createChooser(intent, getString(R.string.share_by)));
	}

	/**
	 * Creates a phone contact with three inserts: an empty RawContacts row whose returned URI
	 * yields the new id, then a structured-name row and a mobile-number row, both tied to that id
	 * through RAW_CONTACT_ID.
	 */
	public void copy_to_phone(String name, String phone) {
		ContentValues values = new ContentValues();
		try {
			// If this insert returns null, parseId throws and the catch reports operation_fail.
			Uri rawContactUri = getContentResolver().insert(
					RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			// Clearing between inserts keeps the keys of one row out of the next.
			values.clear();

			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, StructuredName.CONTENT_ITEM_TYPE);
			values.put(StructuredName.GIVEN_NAME, name);
			getContentResolver().insert(Data.CONTENT_URI, values);
			values.clear();

			values.put(Data.RAW_CONTACT_ID, rawContactId);
			values.put(Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, phone);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			getContentResolver().insert(Data.CONTENT_URI, values);
			ToastUtils.show(this, R.string.copy_success);
		} catch (Exception e) {
			ToastUtils.show(this, R.string.operation_fail);
		}
	}

	/**
	 * Builds the confirmation once; each showDeleteDialog call creates and shows a fresh dialog
	 * from it. Only the positive button deletes; the negative button has no listener and just
	 * closes the dialog.
	 */
	public void dialog_init() {
		mDeleteDialog = new AlertDialog.Builder(this);
		mDeleteDialog.setTitle(R.string.delete_contact);
		mDeleteDialog.setMessage(R.string.delete_msg);
		mDeleteDialog.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						delete_contact();
					}

				});
		mDeleteDialog.setNegativeButton(R.string.cancel, null);
	}

	public void showDeleteDialog() {
		mDeleteDialog.show();
	}

	public void delete_contact() {
		// An empty number stops the delete before the provider is touched, and the activity stays
		// open.
		if (mPhone.equals("")) {
			ToastUtils.show(this, R.string.number_empty_cannot_delete);
			return;
		}
		Uri url = Uri.parse("content://icc/adn");
		// Matches the SIM entry by both its tag and its number, the two values shown on screen.
		String where = "tag='" + mName + "' AND number='" + mPhone + "'";
		try {
			getContentResolver().delete(url, where, null);
			ToastUtils.show(this, R.string.delete_success);
		} catch (Exception e) {
			ToastUtils.show(this, R.string.operation_fail);
			e.printStackTrace();
		}
		// These run whether or not the delete succeeded, so the change is announced and the screen
		// closes either way.
		Utils.notify_contacts_changed(this);
		RuntimeHelper.sContactsChanged = true;
		finish();
	}

	@Override
	public void onClick(View view) {
	   switch (view.getId()) {
	   case R.id.detail_call_button:
		   NavigationUtils.navigateToCall(this, mPhone);
		   break;
	   case R.id.detail_sms_button:
		   NavigationUtils.navigateToSms(this, mPhone);
		   break;
	   case R.id.detail_copy_button:
		   copy_to_phone(mName, mPhone);
		   break;
	   case R.id.detail_delete_button:
		   showDeleteDialog();
		   break;
	   case R.id.detail_share_button:
		   share_contact();
		   break;
	   }
	}

}
