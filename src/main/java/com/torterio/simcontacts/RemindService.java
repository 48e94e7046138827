/*
 * Background service that keeps a copy of the SIM contact list and, while a call rings, shows the
 * matching name in a RemindBlock overlay. onCreate builds the overlay, registers for
 * NS.ACTION_CONTACTS_CHANGED, loads the list, then starts listening for call state; onDestroy
 * removes the registration and listener and closes the cursor.
 */
package com.torterio.simcontacts;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.torterio.base.NS;
import com.torterio.component.util.LogUtils;
import com.torterio.simcontacts.data.ContactInfo;

import java.util.ArrayList;

public class RemindService extends Service {

	ArrayList<ContactInfo> mContactItems = null;

	RemindBlock mRemindBlock;

	private static final String[] COLUMN_NAME = new String[] {
			"name", "number" };

	Cursor mCursor;

	MyPhoneStateListener mPhoneStateListener;

	/**
	 * Reloading on this action keeps mContactItems in step after contacts change elsewhere.
	 */
	BroadcastReceiver myBroadCastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals(
					NS.ACTION_CONTACTS_CHANGED)) {
				data_get();
			}
		}
	};

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.i("", "RemindService onCreate()");
		mRemindBlock = new RemindBlock(this);

		IntentFilter filter = new IntentFilter();
		filter.addAction(NS.ACTION_CONTACTS_CHANGED);
		registerReceiver(myBroadCastReceiver, filter);

		// The list is loaded before the phone listener starts, so the first ringing call already
		// sees it.
		data_get();

		TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		mPhoneStateListener = new MyPhoneStateListener();
		tm.listen(mPhoneStateListener, MyPhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		onDestory();
	}

	public void onDestory() {
		super.onDestroy();
		unregisterReceiver(myBroadCastReceiver);
		((TelephonyManager) getSystemService(TELEPHONY_SERVICE)).listen(mPhoneStateListener,
				PhoneStateListener.LISTEN_NONE);
		if (null != mCursor)
			mCursor.close();
	}

	/**
	 * Rebuilds mContactItems from the SIM provider's name and number columns. The earlier cursor
	 * is closed first, and the new one stays open in mCursor until the next reload or onDestory. A
	 * failed query returns with the list already cleared.
	 */
	public void data_get() {
		if (mContactItems == null) {
			mContactItems = new ArrayList<>();
		} else {
			mContactItems.clear();
		}
		Uri url = Uri.parse("content://icc/adn");
		if (null != mCursor)
			mCursor.close();
		try {
			mCursor = getContentResolver().query(url, COLUMN_NAME, null, null,
					null);
		} catch (Exception e) {
			return;
		}
		if (mCursor != null && mCursor.getCount() > 0) {
			ContactInfo item = null;
			mCursor.moveToFirst();
			while (!mCursor.isAfterLast()) {
				item = new ContactInfo();

				// Null columns become "", so number.equals in the listener always has a non-null
				// receiver.
				if (mCursor.getString(0) != null) {
					item.name = mCursor.getString(0);
				} else {
					item.name = "";
				}
				if (mCursor.getString(1) != null) {
					item.number = mCursor.getString(1);
				} else {
					item.number = "";
				}
				item.selected = false;

				mCursor.moveToNext();
				mContactItems.add(item);
			}
		}
	}

	public class MyPhoneStateListener extends PhoneStateListener {

		@Override
		public void onCallStateChanged(int state, String phoneNumber) {
			LogUtils.i("", "Incoming calls to remind:"
					+ Utils.loadOptionFalse(RemindService.this,
							"incoming_calls_to_remind"));
			switch (state) {
			case TelephonyManager.CALL_STATE_IDLE:
				// Any return to idle removes the overlay; off-hook has no case and leaves it as it
				// is.
				mRemindBlock.dismiss();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				LogUtils.i("", "RINGING:" + phoneNumber);
				// A service still running after the reminder was switched off shows nothing.
				if (!Utils.loadOptionFalse(RemindService.this, "incoming_calls_to_remind"))
					break;
				int len = mContactItems.size();
				for (int i = 0; i < len; i++) {
					// Numbers must match exactly as strings. With several matches each calls show,
					// but after the first the showing flag makes the rest return, so the first
					// match's name stays.
					if (mContactItems.get(i).number.equals(phoneNumber)) {
						mRemindBlock.show(mContactItems.get(i).name);
					}
				}
				break;
			}
		}

	}

}
