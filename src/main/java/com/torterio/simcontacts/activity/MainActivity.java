/*
 * Shows the SIM card's contacts in a searchable list, with a dial pad, a navigation drawer and an
 * ad banner. On the first resume, and on later resumes when RuntimeHelper.sContactsChanged is set,
 * it asks for contact permissions and has ContactPresenter load the list; results come back
 * through BusinessView, which keeps an unfiltered copy for searching and fills the adapter.
 * Searches from the text box and from the dial pad both filter that copy. A batch mode, toggled
 * from the menu or left with Back, lets the user select contacts and then delete them from the
 * SIM, text them, or copy them into the phone's contacts. When the soft keyboard opens, the dial
 * pad's keyboard is hidden; when it closes, the search box is cleared, which restores the full
 * list.
 */
package com.torterio.simcontacts.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProviderOperation;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.torterio.component.common.CommonNavigator;
import com.torterio.component.util.SoftInputUtils;
import com.torterio.component.util.StringUtils;
import com.torterio.component.util.ToastUtils;
import com.torterio.simcontacts.R;
import com.torterio.simcontacts.Utils;
import com.torterio.simcontacts.adapter.ContactListAdapter;
import com.torterio.simcontacts.data.ContactInfo;
import com.torterio.simcontacts.helper.RuntimeHelper;
import com.torterio.simcontacts.model.ContactModel;
import com.torterio.simcontacts.presenter.ContactPresenter;
import com.torterio.simcontacts.utils.NavigationUtils;
import com.torterio.simcontacts.widget.DialView;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
	private final String TAG = "MainActivity";

	private AdView mAdBannerView;
	private ListView mListView;
	private TextView mErrorTipsView;
	private ContactListAdapter mListAdapter;
	private DrawerLayout mDrawerLayout;
	private DialView mDialView;
	private EditText mSearchInput;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	private View mBatchOperationLayout;
	private ContactPresenter mPresenter;
	/**
	 * Every contact from the last load, unfiltered; searches always filter this list, never the
	 * adapter's current (possibly filtered) contents.
	 */
	private List<ContactModel> mOriginContactList;
	/**
	 * One listener shared by the four batch buttons; it tells them apart by view id.
	 */
	private BatchOperationBtnClickProcessor mBatchOperationBtnClickProcessor = new BatchOperationBtnClickProcessor();

	/**
	 * Makes the first onResume load unconditionally; later resumes reload only when the
	 * contacts-changed flag is set.
	 */
	private boolean mIsFirstRun = true;
	/**
	 * While true, item clicks toggle selection and the batch bar replaces the dial pad.
	 */
	private boolean mIsBatchMode = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		init();
	}

	@Override
	public void onBackPressed() {
		// Back closes the drawer first, then leaves batch mode, and only then does the default
		// action.
		if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
			mDrawerLayout.closeDrawer(GravityCompat.START);
		} else if (mIsBatchMode) {
			onSwitchBatchMode();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.batch_operation) {
			onSwitchBatchMode();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == R.id.nav_toolbox) {
			CommonNavigator.toMarket(this, "com.torterio.toolbox");
		} else if (id == R.id.nav_setting) {
			NavigationUtils.navigateToSetting(this);
		}

		// The drawer is closed whichever item was picked, and true is returned so the item shows
		// as selected.
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Loading happens here rather than in onCreate, so returning from another screen can pick
		// up changes; the flag is cleared before reloading so one change causes one reload.
		if (mIsFirstRun) {
			mIsFirstRun = false;
			loadData();
		} else {
			if (RuntimeHelper.sContactsChanged) {
				RuntimeHelper.sContactsChanged = false;
				loadData();
			}
		}

		// The banner is forwarded the activity's resume, pause and destroy so it follows the
		// activity lifecycle.
		mAdBannerView.resume();
	}

	@Override
	protected void onPause() {
		super.onPause();

		mAdBannerView.pause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		mAdBannerView.destroy();
	}

	/**
	 * Views must exist before the presenter and adapter are set up, since the adapter is attached
	 * to mListView, which initViews looks up.
	 */
	private void init() {
		initViews();
		initAdView();

		mPresenter = new ContactPresenter(this);
		mPresenter.setBusinessView(new BusinessView());

		mListAdapter = new ContactListAdapter(this);
		mListView.setAdapter(mListAdapter);
	}

	private void initViews() {
		Toolbar toolbar = findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);

		mDrawerLayout = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		mDrawerLayout.addDrawerListener(toggle);
		toggle.syncState();
		mDrawerLayout.addOnLayoutChangeListener(new SoftKeyboardProcessor());

		NavigationView navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);

		mSearchInput = findViewById(R.id.search_edittext);
		mSearchInput.addTextChangedListener(new SearchTextChangedProcessor());

		mSwipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
		// It is still used as a loading spinner through setRefreshing, so the user cannot trigger
		// a load by swiping.
		mSwipeRefreshLayout.setEnabled(false); // swipe-to-refresh is disabled

		mListView = findViewById(R.id.list_view);
		mListView.setOnItemClickListener(new ListItemClickProcessor());

		mErrorTipsView = findViewById(R.id.error_tips_view);

		mDialView = findViewById(R.id.dial_view);
		mDialView.setOnDialActionListener(new DialActionProcessor());

		mBatchOperationLayout = findViewById(R.id.batch_operation_layout);
		findViewById(R.id.main_batch_operation_select_btn).setOnClickListener(mBatchOperationBtnClickProcessor);
		findViewById(R.id.main_batch_operation_delete_btn).setOnClickListener(mBatchOperationBtnClickProcessor);
		findViewById(R.id.main_batch_operation_sms_btn).setOnClickListener(mBatchOperationBtnClickProcessor);
		findViewById(R.id.main_batch_operation_copy_btn).setOnClickListener(mBatchOperationBtnClickProcessor);
	}

	private void initAdView() {
		mAdBannerView = findViewById(R.id.adView);
		// The banner is made visible only once an ad has loaded.
		mAdBannerView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				mAdBannerView.setVisibility(View.VISIBLE);
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		mAdBannerView.loadAd(adRequest);
	}

	/**
	 * Permissions are requested on every load; if granted, the spinner starts and the presenter's
	 * result arrives through BusinessView, and if denied, the list is swapped for an error
	 * message.
	 */
	private void loadData() {
		AndPermission.with(this)
				.runtime()
				.permission(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS)
				.onGranted(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						mSwipeRefreshLayout.setRefreshing(true);
						mPresenter.loadContactList();
					}
				})
				.onDenied(new Action<List<String>>() {
					@Override
					public void onAction(List<String> permissions) {
						setErrorTips(R.string.no_permission);
					}
				})
				.start();
	}

	/**
	 * The list is created on first use, and each load replaces its content, so the search only
	 * finds what the SIM holds now.
	 */
	private void updateOriginalDataList(List<ContactModel> dataList) {
		if (mOriginContactList == null) {
			mOriginContactList = new ArrayList<>();
		}
		mOriginContactList.clear();
		mOriginContactList.addAll(dataList);
	}

	private void doSearch(String key) {
		// With no loaded contacts there is nothing to filter, and the adapter is left as it is.
		if (mOriginContactList == null || mOriginContactList.isEmpty())
			return;

		List<ContactModel> searchResultList = new ArrayList<>();

		// An empty key restores the full list, which is how clearing the search box undoes a
		// filter.
		if (TextUtils.isEmpty(key)) {
			searchResultList.addAll(mOriginContactList);
		}
		else {
			for (ContactModel contactModel : mOriginContactList) {
				// Every contact's operation row is collapsed during a search, including ones that
				// do not match, so no expanded row survives the filter.
				contactModel.setShowOperation(false);

				// Names are matched case-insensitively, using English case rules so the result
				// does not depend on the device locale; numbers are matched as plain substrings.
				// For example, key "an" matches the name "Anna", and key "55" matches the number
				// "0555".
				if (contactModel.getData().name.toUpperCase(Locale.ENGLISH).contains(key.toUpperCase(Locale.ENGLISH))
						|| contactModel.getData().number.contains(key)) {
					searchResultList.add(contactModel);
				}
			}
		}

		mListAdapter.resetData(searchResultList);
	}

	/**
	 * Replaces the list with a message; BusinessView shows the list again when a non-empty load
	 * arrives.
	 */
	private void setErrorTips(int resId) {
		mErrorTipsView.setText(resId);
		mErrorTipsView.setVisibility(View.VISIBLE);

		mListView.setVisibility(View.GONE);
	}

	private void onSwitchBatchMode() {
		// The mode is flipped first, then forced back to off when it would start with nothing to
		// operate on, so batch mode never starts on an empty list; leaving it always works.
		mIsBatchMode = !mIsBatchMode;

		List<ContactModel> dataList = mListAdapter.getDataList();
		if (mIsBatchMode && (dataList == null || dataList.isEmpty())) {
			mIsBatchMode = false;
			return;
		}

		if (mIsBatchMode) {
			mDialView.setVisibility(View.GONE);
			mBatchOperationLayout.setVisibility(View.VISIBLE);
		} else {
			mDialView.setVisibility(View.VISIBLE);
			mBatchOperationLayout.setVisibility(View.GONE);
		}

		// Collapsing every operation row on both entering and leaving keeps a row expanded in one
		// mode from showing in the other.
		for (ContactModel contactModel : dataList) {
			contactModel.setShowOperation(false);
		}

		mListAdapter.resetBatchMode(mIsBatchMode);
	}

	private class SearchTextChangedProcessor implements TextWatcher {
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Runs after every edit, so the list is filtered as the user types.
			doSearch(s.toString());
		}
	}

	private class ListItemClickProcessor implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Guards against positions outside the adapter's range, such as clicks on header or
			// footer views.
			if (position < 0 || position >= mListAdapter.getCount())
				return;

			if (mIsBatchMode) {
				ContactModel contactModel = mListAdapter.getItem(position);
				contactModel.setSelected(!contactModel.isSelected());
			} else {
				// Outside batch mode this works as an accordion: the clicked row's operations
				// toggle and every other row collapses, so at most one row is expanded.
				List<ContactModel> dataList = mListAdapter.getDataList();
				for (int i = 0; i < dataList.size(); ++i) {
					ContactModel contactModel = dataList.get(i);
					if (i == position) {
						contactModel.setShowOperation(!contactModel.isShowOperation());
					} else {
						contactModel.setShowOperation(false);
					}
				}
			}

			mListAdapter.notifyDataSetChanged();
		}
	}

	private class DialActionProcessor implements DialView.OnDialActionListener {
		@Override
		public void onSearch(String text) {
			// Dial-pad input filters the same contact list as the search box.
			doSearch(text);
		}

		@Override
		public void onCall(String number) {
			if (TextUtils.isEmpty(number))
				return;

			NavigationUtils.navigateToCall(MainActivity.this, number);
		}

		@Override
		public void onClickAddContact(String number) {
			NavigationUtils.navigateToAddContact(MainActivity.this, number);
		}

		@Override
		public void onClickAdView() {

		}
	}

	private class BusinessView implements ContactPresenter.IBusinessView {
		@Override
		public void onNoSIMCardResult() {
			// The spinner is stopped on every result path, so it cannot be left running.
			mSwipeRefreshLayout.setRefreshing(false);
			setErrorTips(R.string.no_sim_card);
		}

		@Override
		public void onContactDataResult(List<ContactModel> dataList) {
			mSwipeRefreshLayout.setRefreshing(false);
			// The unfiltered copy is replaced before the list is shown, so later searches work on
			// this load's data.
			updateOriginalDataList(dataList);

			if (dataList != null && !dataList.isEmpty()) {
				mErrorTipsView.setVisibility(View.GONE);
				mListView.setVisibility(View.VISIBLE);
				mListAdapter.resetData(dataList);
			} else {
				setErrorTips(R.string.no_contacts);
			}
		}

		@Override
		public void onContactAddResult() {

		}

		@Override
		public void onContactDeleteResult() {

		}

		@Override
		public void onContactEditResult() {

		}
	}

	private class BatchOperationBtnClickProcessor implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.main_batch_operation_select_btn:
					onClickSelectBtn();
					break;
				case R.id.main_batch_operation_delete_btn:
					onClickDeleteBtn();
					break;
				case R.id.main_batch_operation_sms_btn:
					onClickSmsBtn();
					break;
				case R.id.main_batch_operation_copy_btn:
					onClickCopyBtn();
					break;
				default:
					break;
			}
		}

		private void onClickSelectBtn() {
			List<ContactModel> dataList = mListAdapter.getDataList();
			if (dataList == null || dataList.isEmpty())
				return;

			// Select works as a toggle: if every item is already selected, all are cleared;
			// otherwise all are selected. For example, with 2 of 3 selected, isSelectAll ends
			// false, flips to true, and all 3 become selected.
			boolean isSelectAll = true;
			for (ContactModel contactModel : dataList) {
				if (!contactModel.isSelected()) {
					isSelectAll = false;
					break;
				}
			}
			isSelectAll = !isSelectAll;

			for (ContactModel contactModel : dataList) {
				contactModel.setSelected(isSelectAll);
			}

			mListAdapter.notifyDataSetChanged();
		}

		private void onClickDeleteBtn() {
			// hasSelected shows its own toast when nothing is selected, so the confirm dialog
			// appears only when there is something to delete.
			if (!hasSelected())
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
			builder.setTitle(R.string.delete);
			builder.setMessage(R.string.delete_msg);
			builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					batchDelete();
				}
			});
			builder.setNegativeButton(R.string.cancel, null);
			builder.show();
		}

		private void batchDelete() {
			List<ContactModel> dataList = mListAdapter.getDataList();

			Uri uri = Uri.parse("content://icc/adn");
			// Each selected contact is deleted from the SIM provider by matching both its name
			// (the tag column) and its number. A failure is logged and the loop moves on to the
			// next contact.
			for (ContactModel contactModel : dataList) {
				if (!contactModel.isSelected())
					continue;

				ContactInfo info = contactModel.getData();
				String selection = StringUtils.buildString("tag='", info.name, "' AND number='", info.number,"'");
				try {
					MainActivity.this.getContentResolver().delete(uri, selection, null);
					Utils.notify_contacts_changed(MainActivity.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Reloads afterwards so the list reflects what is left on the SIM; this goes through
			// the permission check again.
			loadData();
		}

		private void onClickSmsBtn() {
			if (!hasSelected())
				return;

			String targets = "";
			List<ContactModel> dataList = mListAdapter.getDataList();
			// Each selected number is followed by a semicolon, so numbers 555 and 777 give
			// "555;777;".
			for (ContactModel contactModel : dataList) {
				if (contactModel.isSelected()) {
					targets = StringUtils.buildString(targets, contactModel.getData().number, ";");
				}
			}

			// Guards against the case where every selected contact has an empty number.
			if (TextUtils.isEmpty(targets))
				return;

			NavigationUtils.navigateToSms(MainActivity.this, targets);
		}

		private void onClickCopyBtn() {
			if (!hasSelected())
				return;

			List<ContactModel> dataList = mListAdapter.getDataList();
			ArrayList<ContentProviderOperation> operations = new ArrayList<>();
			for (ContactModel contactModel : dataList) {
				if (!contactModel.isSelected())
					continue;

				ContactInfo contactInfo = contactModel.getData();

				// Taken before this contact's three inserts are added, so it is the index of its
				// RawContacts insert, and the back-references below link the name and phone rows
				// to that raw contact. For example, the first contact gets rawID 0 (operations 0
				// to 2) and the second gets rawID 3.
				int rawID = operations.size();

				// A null account type and name create the contact as a local, device-only contact
				// rather than in a synced account.
				operations.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
						.withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
						.withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
						.build());
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID, rawID)
						.withValue(ContactsContract.Contacts.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, contactInfo.name)
						.build());
				operations.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID, rawID)
						.withValue(ContactsContract.Contacts.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, contactInfo.number)
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.withValue(ContactsContract.CommonDataKinds.Phone.LABEL, "")
						.build());
			}

			try {
				// All selected contacts are submitted in one batch, and the user gets a single
				// success or failure toast for the whole copy.
				MainActivity.this.getContentResolver().applyBatch(ContactsContract.AUTHORITY, operations);
				ToastUtils.show(MainActivity.this, R.string.copy_success);
			} catch (Exception e) {
				ToastUtils.show(MainActivity.this, R.string.operation_fail);
				e.printStackTrace();
			}
		}

		private boolean hasSelected() {
			List<ContactModel> dataList = mListAdapter.getDataList();
			// An empty list returns false without a toast.
			if (dataList == null || dataList.isEmpty())
				return false;

			boolean hasSelected = false;
			for (ContactModel contactModel : dataList) {
				if (contactModel.isSelected()) {
					hasSelected = true;
					break;
				}
			}
			if (!hasSelected) {
				ToastUtils.show(MainActivity.this, R.string.none_selected);
			}
			return hasSelected;
		}
	}

	private class SoftKeyboardProcessor implements View.OnLayoutChangeListener {
		/**
		 * The last measured keyboard height; 0 means the keyboard is hidden.
		 */
		private int mSoftInputHeight = 0;

		@Override
		public void onLayoutChange(View v, int left, int top, int right, int bottom,
								   int oldLeft, int oldTop, int oldRight, int oldBottom) {
			// Layout changes happen far more often than the keyboard opens or closes, so this only
			// acts when the measured height differs from the last one.
			int softInputHeight = SoftInputUtils.getSoftInputHeight(MainActivity.this);
			if (mSoftInputHeight != softInputHeight) {
				mSoftInputHeight = softInputHeight;
				onKeyboardStateChanged(isSoftKeyboardShown());
			}
		}

		private boolean isSoftKeyboardShown() {
			return mSoftInputHeight > 0;
		}

		private void onKeyboardStateChanged(boolean isShow) {
			if (isShow) {
				// When the system keyboard opens for the search box, the dial pad's own keyboard
				// is hidden so the two do not show at once.
				mDialView.hideKeyboard();
			} else {
				// Clearing the text fires afterTextChanged with an empty string, which brings back
				// the full list; clearing focus stops the box from reopening the keyboard.
				mSearchInput.setText("");
				mSearchInput.clearFocus();
			}
		}
	}
}
