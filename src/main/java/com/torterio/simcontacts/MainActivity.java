package com.torterio.simcontacts;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.RawContacts;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.torterio.bean.Contact;
import com.torterio.simcontacts.helper.RuntimeHelper;
import com.torterio.simcontacts.setting.GuideActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class MainActivity extends NSActivity {

	/**
	 * Item ids for the long-press menu, matched in onContextItemSelected.
	 */
	private static final int MENUITEM_CALL = 0;
	private static final int MENUITEM_SEND_MESSAGE = 1;
	private static final int MENUITEM_EDIT = 2;
	private static final int MENUITEM_DELETE = 3;
	private static final int MENUITEM_COPY_TO_PHONE = 4;
	
	protected static final int MENU_ADD = 1;
	protected static final int MENU_SELECT_ALL = 2;
	protected static final int MENU_BATCH_OPERATION = 3;
	protected static final int MENU_MORE = 4;
	protected static final int MENU_EXIT = 5;
	
	/**
	 * Indexes into the batch_operation_items array, since the batch dialog's handler receives the
	 * tapped position. Their order must follow the array.
	 */
	private static final int BATCH_DELETE = 0;
	private static final int BATCH_SEND_MESSAGE = 1;
	private static final int BATCH_COPY_TO_PHONE = 2;
	
	/**
	 * Codes handled by ui.
	 */
	private static final int UI_LIST_REFRESH = 1;
	private static final int UI_LOADING_DIALOG_SHOW = 2;
	private static final int UI_LOADING_DIALOG_CLOSE = 3;
	private static final int UI_DELETING_DIALOG_SHOW = 4;
	private static final int UI_DELETING_DIALOG_CLOSE = 5;
	private static final int UI_NO_CONTACT = 6;
	private static final int UI_LIST_REFRESH_AFTER_LOAD = 7;
	
	static boolean mNeedReload = false;
	
	/**
	 * data_get reads index 0 as the name and index 1 as the number, so this order matters.
	 */
	private static final String[] COLUMN_NAME = { "name", "number" };
	
	private LayoutInflater mInflater;
	private ListView mContactsList;
	ListAdapter mContactsListAdapter;
	
	EditText mSearchText;

	
	//EditDialog
	AlertDialog.Builder mEditDialog;
	View mEditDialogView;
	EditText mEditDialogName;
	EditText mEditDialogPhone;
	
	//DeleteDialog
	AlertDialog.Builder mDeleteDialog;
	
	//BatchDialog
	AlertDialog.Builder mBatchDialog;
	
	/**
	 * Rows the list shows: either every loaded contact or only the search matches. Both cases hold
	 * the same Contact objects as mOriginContacts, so ticks survive filtering.
	 */
	ArrayList<Contact> mContacts = null;
	/**
	 * Replaced as a whole by data_get and never changed in place, so a reader holding the old
	 * reference keeps a complete list.
	 */
	volatile ArrayList<Contact> mOriginContacts = null;
	
	LinearLayout mSIMContactsProLayout;
	
	ProgressDialog loadingDialog = null;
	ProgressDialog deletingDialog = null;
	
	/**
	 * Position of the row whose context menu opened last. Every single-row action indexes
	 * mContacts with it.
	 */
	int mNowListItem = 0;
	
	/**
	 * mIsAdd chooses insert or update in the edit dialog, and mIsBatchDelete chooses single or
	 * batch in the delete dialog.
	 */
	boolean mIsAdd = false;
	boolean mIsBatchDelete = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		
    	// Opens the guide when the installed versionCode is higher than the saved one, then saves
    	// the new code, so the guide appears once per upgrade. A missing package is ignored.
    	try {
    		int now_version_code = getPackageManager().getPackageInfo(getPackageName(), 0).versionCode;
    		
    		int old_version_code = Utils.loadOptionInt(this, "pk_version_code");
    		
    		if (old_version_code < now_version_code) {
    			Intent i = new Intent(this, GuideActivity.class);
    			startActivity(i);
    			Utils.saveOptionInt(this, "pk_version_code", now_version_code);
    		}
		} catch (PackageManager.NameNotFoundException e) {
		}
    	
    	// init must run before load, because the refresh that load triggers uses the adapter made
    	// in init.
    	init();
    	setListeners();
    	load();
    	
	}

	public void init() {
		momenu_init();
		mInflater = LayoutInflater.from(this);
		
		if (Utils.loadOptionFalse(this, "incoming_calls_to_remind")) {
			startService(new Intent(this, RemindService.class));
		}
	
		
		// Empty list set before the adapter is attached, so getCount and the click handlers have a
		// list before the first load finishes.
		mContacts = new ArrayList<Contact>();
		
		mContactsList = findViewById(R.id.main_contacts_listview);
		mContactsList.setFastScrollEnabled(true);
		mContactsListAdapter = new ListAdapter();
		mContactsList.setAdapter(mContactsListAdapter);
		
		mSearchText = findViewById(R.id.main_search_edittext);

		mSearchText.addTextChangedListener(new TextWatcher() {

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {

					}

					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						

					}

					// Each edit re-filters with the whole current text, not just the change.
					public void afterTextChanged(Editable s) {
						search(s.toString());
					}
				});
		
		dialog_init();
		
		//广告
		mSIMContactsProLayout = findViewById(R.id.main_sim_contacts_pro_layout);
		mSIMContactsProLayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Tries the market: link first. If no activity handles it, startActivity throws,
				// and the web page of the same listing opens instead.
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+ "com.torterio.pro.simcontacts"));
					startActivity(intent);
				}catch(Exception e){
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ "com.torterio.pro.simcontacts"));
					startActivity(intent);
				}
			}
		});

	}
	
	public void onResume() {
		super.onResume();
		// Reloads only when the shared flag is set, then clears it so that later resumes skip the
		// reload.
		if(RuntimeHelper.sContactsChanged) {
			load();
			RuntimeHelper.sContactsChanged = false;
		}
	}
	public void onDestroy() {
		super.onDestroy();
		// data_get keeps its last query cursor open in mCursor until this point.
		if (mCursor != null) {
			mCursor.close();
		}
	}
	
	
	public void dialog_init() {
		
		mEditDialog = new AlertDialog.Builder(this);
		
		mDeleteDialog = new AlertDialog.Builder(this);
		
		mDeleteDialog.setTitle(R.string.delete);
		mDeleteDialog.setMessage(R.string.delete_msg);
		mDeleteDialog.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						
						// One delete dialog serves both single and batch delete. mIsBatchDelete,
						// set just before the dialog is shown, picks which one runs.
						if (mIsBatchDelete) {
							data_batch_delete();
						}else {
							data_delete();
						}
					}
				});
		
		mDeleteDialog.setNegativeButton(R.string.cancel, null);
		
		mBatchDialog = new AlertDialog.Builder(this);
		mBatchDialog.setTitle(R.string.batch_operation);
		mBatchDialog.setItems(R.array.batch_operation_items, new DialogInterface.OnClickListener() {
			
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case BATCH_DELETE:
					mIsBatchDelete = true;
					showDeleteDialog();
					break;
				case BATCH_SEND_MESSAGE:
					batch_send_message();
					break;
				case BATCH_COPY_TO_PHONE:
					batch_copy_to_phone();
					break;
				}
				
			}
		});
	}
	
	public void setListeners() {
		mContactsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Tapping a row toggles its tick rather than opening it, and positions past the
				// list are ignored.
				if (position <= mContacts.size() - 1) {
					mContacts.get(position).selected = !mContacts.get(position).selected;
					
					call(UI_LIST_REFRESH);
				}

			}
		});
		mContactsList.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
	        public void onCreateContextMenu(ContextMenu menu, View v,
	                                        ContextMenu.ContextMenuInfo menuInfo) {
	            menu.setHeaderTitle(R.string.operation);
	            
		        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		        
		        // Saved here because the item handlers run after the menu closes and get no
		        // position of their own.
		        mNowListItem = info.position;

		        // The menu stays empty for a position outside mContacts.
		        if (mNowListItem <= mContacts.size() - 1) {
		            menu.add(0, MENUITEM_CALL, 0, R.string.call);
		            menu.add(0, MENUITEM_SEND_MESSAGE, 0, R.string.send_message);
		            menu.add(0, MENUITEM_EDIT, 0, R.string.edit);
		            menu.add(0, MENUITEM_DELETE, 0, R.string.delete);
		            menu.add(0, MENUITEM_COPY_TO_PHONE, 0, R.string.copy_to_phone);
				}
	        }
	    });
	}
	
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, MENU_ADD, 0,R.string.add);
		menu.add(0, MENU_SELECT_ALL, 0,R.string.select_all);
		menu.add(0, MENU_BATCH_OPERATION, 0,R.string.batch_operation);
		menu.add(0, MENU_MORE, 0,R.string.more);
		menu.add(0, MENU_EXIT, 0,R.string.exit);
		
		return super.onCreateOptionsMenu(menu);
	}
	
	public void add_new() {
		startEditActivity(true);
	}
	
	public void select_all() {
		// Works as a toggle: if every shown row is ticked, it clears them all; otherwise it ticks
		// them all. On an empty list isSelectedAll stays true and nothing changes. Only rows in
		// mContacts are touched, so during a search only the matches change.
		boolean isSelectedAll = true;
		int i;
		for (i = 0; i < mContacts.size(); i++) {
			if (!mContacts.get(i).selected) {
				isSelectedAll = false;
				break;
			}
		}
		if (isSelectedAll) {
			for (i = 0; i < mContacts.size(); i++) {
				mContacts.get(i).selected = false;
			}
			
		}else {
			for (i = 0; i < mContacts.size(); i++) {
				mContacts.get(i).selected = true;
			}
		}
		
		call(UI_LIST_REFRESH);
	}
	
	public void batch_operation() {
		showBatchDialog();
	}
	
	public void more_info() {
		Intent intent = new Intent();
		intent.setClass(this, InfoActivity.class);
		startActivity(intent);
	}
	
	public boolean onContextItemSelected(MenuItem item) {
		
		boolean result = true;

		if (item.getItemId() == MENUITEM_CALL) {
			call_phone();
		} else if (item.getItemId() == MENUITEM_SEND_MESSAGE) {
			send_message();
			result = false;
		} else if (item.getItemId() == MENUITEM_EDIT) {
			startEditActivity(false);
		} else if (item.getItemId() == MENUITEM_DELETE) {
			// Marks this as a single delete before the shared dialog opens.
			mIsBatchDelete = false;
			showDeleteDialog();
		} else if (item.getItemId() == MENUITEM_COPY_TO_PHONE) {
			copy_to_phone();
			result = false;
		} else {
			result = false;
		}
		return result;
	}
	
	/**
	 * Switches over the UI_* codes that this class passes to call. It touches views and dialogs
	 * directly.
	 */
	public void ui(int what, Message msg) {
		switch (what) {
		case UI_LIST_REFRESH:
			mContactsListAdapter.notifyDataSetChanged();
			break;
		case UI_LOADING_DIALOG_SHOW:
			// Indeterminate, cancelable progress dialog. The no-contacts notice is hidden while
			// loading so that a previous empty state doesn't show through.
			loadingDialog = ProgressDialog.show(MainActivity.this, getString(R.string.loading),
					getString(R.string.loading_msg), true, true);
			findViewById(R.id.main_no_contacts_notice).setVisibility(View.GONE);
			break;
		case UI_LOADING_DIALOG_CLOSE:
			// Does nothing if no dialog was opened or it was already dismissed or cancelled.
			if (loadingDialog != null && loadingDialog.isShowing()) {
				loadingDialog.dismiss();
			}
			break;
			
			
		case UI_DELETING_DIALOG_SHOW:
			deletingDialog = ProgressDialog.show(MainActivity.this, getString(R.string.deleting),
					getString(R.string.deleting_msg), true, true);
			break;
		case UI_DELETING_DIALOG_CLOSE:
			if (deletingDialog != null && deletingDialog.isShowing()) {
				deletingDialog.dismiss();
			}
			break;
		case UI_NO_CONTACT:
			// Empty state: refreshes the list, closes the loading dialog and shows the notice.
			call(UI_LIST_REFRESH);
			call(UI_LOADING_DIALOG_CLOSE);
			findViewById(R.id.main_no_contacts_notice).setVisibility(View.VISIBLE);
			break;
		case UI_LIST_REFRESH_AFTER_LOAD:
			// Replaces whatever the list showed with every loaded contact. Copying, rather than
			// sharing the reference, keeps later search filtering from changing mOriginContacts.
			if(mContacts == null) {
				mContacts = new ArrayList<Contact>();
			}else {
				mContacts.clear();
				
			}
			mContacts.addAll(mOriginContacts);
			mContactsListAdapter.notifyDataSetChanged();
		// Falls through into default, which only breaks.
		default:
			break;
		}
		
	}
	
	public void load(){

		// SIM reads run off the UI thread. The copy into the shown list is requested only after
		// data_get has published mOriginContacts.
		new Thread(new Runnable() {
			public void run() {
				call(UI_LOADING_DIALOG_SHOW);
				
				data_get();
				
				call(UI_LIST_REFRESH_AFTER_LOAD);
				
				call(UI_LOADING_DIALOG_CLOSE);
				
			}
		}).start();

	}
	
	/**
	 * getItem returns the position itself rather than the Contact, and getItemId matches it.
	 */
	class ListAdapter extends BaseAdapter {
		public int getCount() {
			return mContacts == null ? 0 : mContacts.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			
			if (mContacts == null || mContacts.size() == 0)
				return convertView;
			
			if (position > mContacts.size() - 1)
				return convertView;
			
			ViewHolder holder;
			
			// Inflates a row only when there is no recycled view. The holder stored in the tag
			// saves the three lookups when a row is reused.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.list_item, null);

				holder = new ViewHolder();

				holder.name = convertView
						.findViewById(R.id.list_item_name);
				holder.number = convertView
						.findViewById(R.id.list_item_number);
				holder.selected = convertView
						.findViewById(R.id.list_item_selected);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			Contact tmp_contact = mContacts.get(position);

			holder.name.setText(tmp_contact.name);
			holder.number.setText(tmp_contact.number);
			
			// Both branches set the image, so a recycled row never keeps the previous contact's
			// tick.
			if (tmp_contact.selected) {
				holder.selected.setImageResource(R.drawable.setting_checkbox_checked);
			}else {
				holder.selected.setImageResource(R.drawable.setting_checkbox_normal);
			}

			return convertView;
		}

		class ViewHolder {
			TextView name;
			TextView number;
			ImageView selected;
		}
	}
	
	/**
	 * For an edit, the only key passed to the edit screen is the long-pressed row's current name
	 * and number.
	 */
	public void startEditActivity(boolean isAdd) {
		Intent intent = new Intent(this,EditActivity.class);
		intent.putExtra("is_add", isAdd);
		if (!isAdd) {
			intent.putExtra("name", mContacts.get(mNowListItem).name);
			intent.putExtra("phone", mContacts.get(mNowListItem).number);
		}
		
		startActivity(intent);
	}
	
	public void showEditDialog(boolean isAdd) {
		
		mIsAdd = isAdd;
		
		// A fresh view is inflated on each call, so text from an earlier dialog isn't carried
		// over. The reused builder gets the new view and buttons every time.
		mEditDialogView = mInflater.inflate(R.layout.edit_dialog, null);

		mEditDialogName = mEditDialogView.findViewById(R.id.edit_dialog_name_edittext);
		mEditDialogPhone = mEditDialogView.findViewById(R.id.edit_dialog_phone_edittext);
		
		if (mIsAdd) {
			mEditDialog.setTitle(R.string.add);
		} else {
			mEditDialog.setTitle(R.string.edit);
			
			mEditDialogName.setText(mContacts.get(mNowListItem).name);
			mEditDialogPhone.setText(mContacts.get(mNowListItem).number);
		}
		mEditDialog.setView(mEditDialogView);
		mEditDialog.setPositiveButton(R.string.sure,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						// mIsAdd, set on entry, decides whether the entered text is inserted or
						// replaces the long-pressed row.
						if (mIsAdd) {
							data_add();
						} else {
							data_update();
						}

					}
				});
		mEditDialog.setNegativeButton(R.string.cancel,
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						
						try {
							Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
							field.setAccessible(true);
							field.set(dialog, true);
						} catch (Exception e) {
							e.printStackTrace();
						}
						
					}
				});
		
		
		mEditDialog.show();
	}
	
	public void showDeleteDialog() {
		mDeleteDialog.show();
	}
	
	public void showBatchDialog() {
		
		boolean anySelected = false;
		
		// Only shown rows count, so ticked rows hidden by a search don't enable the batch menu.
		for (int i = 0; i < mContacts.size(); i++) {
			if (mContacts.get(i).selected) {
				anySelected = true;
				break;
			}
		}
		
		if (anySelected) {
			mBatchDialog.show();
		}else {
			Utils.alert(this, R.string.none_selected);
		}
	}
	
	public void call_phone() {
		// ACTION_CALL places the call directly instead of opening the dialer, and it needs the
		// CALL_PHONE permission.
		Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
				+ mContacts.get(mNowListItem).number));
		startActivity(dialIntent);
	}
	
	public void send_message() {
		// Opens a messaging app addressed to the row's number, and the user writes the text there.
		Uri smsToUri = Uri.parse("smsto://"+mContacts.get(mNowListItem).number);
		Intent sendmsgIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		startActivity(sendmsgIntent);
	}
	
	public void copy_to_phone() {
    	// Copies into the phone's contacts in three inserts: an empty raw contact, then a name row
    	// and a mobile-number row tied to its id. Any exception shows the failure alert.
    	String name =  mContacts.get(mNowListItem).name;
    	String number =  mContacts.get(mNowListItem).number;
    	
		ContentValues values = new ContentValues();
		try {
			// Inserting with no values only serves to get a raw contact id. parseId takes that id
			// from the last path segment of the returned uri.
			Uri rawContactUri = getContentResolver().insert(RawContacts.CONTENT_URI, values);
			long rawContactId = ContentUris.parseId(rawContactUri);
			values.clear();
			
			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			/**
			 * 内容类型
			 */
			values.put(ContactsContract.Data.MIMETYPE,
					StructuredName.CONTENT_ITEM_TYPE);
			/**
			 * 联系人名字
			 */
			values.put(StructuredName.GIVEN_NAME, name);
			/**
			 * 向联系人URI添加联系人名字
			 */
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);
			// Cleared so the name columns don't go into the phone row.
			values.clear();

			values.put(ContactsContract.Data.RAW_CONTACT_ID, rawContactId);
			values.put(ContactsContract.Data.MIMETYPE, Phone.CONTENT_ITEM_TYPE);
			values.put(Phone.NUMBER, number);
			values.put(Phone.TYPE, Phone.TYPE_MOBILE);
			getContentResolver().insert(ContactsContract.Data.CONTENT_URI,
					values);

			Utils.alert(this, R.string.copy_success);

		} catch (Exception e) {
			Utils.alert(this, R.string.operation_fail);
		}
    }
	
	public void search(String text) {

		Utils.log(text);

		// Searching does nothing until the first load has filled mOriginContacts. A load that
		// puts a new list in place meanwhile leaves this search on the one it started with.
		ArrayList<Contact> originContacts = mOriginContacts;
		if (originContacts != null) {

			if (mContacts == null) {
				mContacts = new ArrayList<Contact>();
			} else {
				mContacts.clear();
			}

			// Empty text restores every loaded contact.
			if (text.equals("")) {
				mContacts.addAll(originContacts);
			} else {

				for (int i = 0; i < originContacts.size(); i++) {

					Contact contact = originContacts.get(i);

					// Names match case-insensitively anywhere in the name. Numbers match as plain
					// substrings, so for example "12" finds "+3412".
					if (contact.name.toUpperCase().indexOf(text.toUpperCase()) != -1
							|| contact.number.indexOf(text) != -1)
						mContacts.add(contact);
				}

			}
			
			call(UI_LIST_REFRESH);
		}

	}
	
	/**
	 * Last SIM query cursor, kept open until the next data_get or onDestroy.
	 */
	Cursor mCursor;
	
	public void data_get() {
		
		// Filled here on the worker thread and put in place only when complete, so the search on
		// the UI thread never reads a list that is being refilled.
		ArrayList<Contact> contacts = new ArrayList<Contact>();
		
		// The same SIM phonebook uri is used by add, update and delete.
		final Uri uri = Uri.parse("content://icc/adn");

        // Closes the previous load's cursor before querying again.
        if (mCursor != null) {
        	mCursor.close();
        }
        try {
        	// If the query throws, an empty list is published and the empty state is shown.
        	mCursor = getContentResolver().query(uri, COLUMN_NAME, null, null, null);
		} catch (Exception e) {
			mOriginContacts = contacts;
			call(UI_NO_CONTACT);
			
			return;
		}
        
        
                
        if (mCursor != null && mCursor.getCount() > 0)
        {
        	mCursor.moveToFirst();
            while (mCursor.isAfterLast() == false)
            {
            	Contact item = new Contact();
            	// Null columns become empty strings, so search and the sort can call methods on
            	// them safely.
            	if (mCursor.getString(0) != null) {
            		item.name = mCursor.getString(0);
            	}else {
            		item.name = "";
            	}
            	
            	if (mCursor.getString(1) != null) {
            		item.number = mCursor.getString(1);
            	}else {
            		item.number = "";
            	}
            	
            	item.selected = false;
            	
                mCursor.moveToNext();
                
                contacts.add(item);
            }
      
            
            if (contacts.size() == 0) {
            	mOriginContacts = contacts;
            	call(UI_NO_CONTACT);
            	return;
            }else {
            	// Sorts by upper-cased name so case doesn't split the order; for example, "bob"
            	// sorts before "Carl".
            	Collections.sort(contacts, new Comparator<Contact>(){
                    public int compare(Contact lhs, Contact rhs) {
                    	return lhs.name.toUpperCase().compareTo(rhs.name.toUpperCase());
                    }
                });
            }
            
            
            
        }else {
        	// For a null or empty cursor the empty state is shown, and the empty list is published
        	// just below.
        	call(UI_NO_CONTACT);
        }
        // Published only after filling and sorting are finished.
        mOriginContacts = contacts;
      
	}

	
	public void data_add() {
		
		// The SIM provider takes the name under the key tag. On success the list reloads in the
		// background while the alert shows.
		String name = mEditDialogName.getText().toString();
		String phone = mEditDialogPhone.getText().toString();

		final Uri uri = Uri.parse("content://icc/adn");
        ContentValues values = new ContentValues();
        values.put("tag",name);
        values.put("number",phone);
        
        try {
            // If the provider returns null, the toString call throws and the catch reports a
            // failure.
            Uri u = getContentResolver().insert(uri, values);
            Utils.log(u.toString());
            
            load();
            
            Utils.alert(this, R.string.add_success);
        } catch (Exception e) {
        	Utils.alert(this, R.string.operation_fail);
        	
        	e.printStackTrace();
        }
	}

	/**
	 * The provider finds the entry by its current tag and number and writes newTag and newNumber.
	 * The old values come from the long-pressed row, so mNowListItem must still point at it.
	 */
	public void data_update() {

		String name = mEditDialogName.getText().toString();
		String phone = mEditDialogPhone.getText().toString();

		final Uri uri = Uri.parse("content://icc/adn");
        ContentValues values = new ContentValues();
        values.put("tag", mContacts.get(mNowListItem).name);
        values.put("number", mContacts.get(mNowListItem).number);
        values.put("newTag", name);
        values.put("newNumber", phone);
        
        try {
            int count = getContentResolver().update(uri, values, null, null);
            
            load();
            
            // A zero count means no entry matched, and it is reported as a failure.
            Utils.alert(this, count > 0 ? R.string.edit_success : R.string.operation_fail);
        } catch (Exception e) {
        	Utils.alert(this, R.string.operation_fail);
        	
        	e.printStackTrace();
        }

		
	}

	public void data_delete() {

		String name = mContacts.get(mNowListItem).name;
		String phone = mContacts.get(mNowListItem).number;
		
		// Entries with an empty number are refused before the provider is called.
		if (phone.equals("")) {
			Utils.alert(this, R.string.number_empty_cannot_delete);
		}else {
			
			final Uri uri = Uri.parse("content://icc/adn");
	        
	        // The entry is matched on both name and number.
	        String where = "tag='"+name+"' AND number='"+phone+"'";
	        try {
	            getContentResolver().delete(uri, where, null);
	            
	            load();
	            
	            Utils.alert(this, R.string.delete_success);
	        } catch (Exception e) {
	        	Utils.alert(this, R.string.operation_fail);
	        	
	        	e.printStackTrace();
	        }
			// Runs whether or not the delete succeeded.
			Utils.notify_contacts_changed(this);
		}
		
	}
	
	public void data_batch_delete() {
		
		// Copied here on the UI thread: a search meanwhile refills mContacts.
		final ArrayList<Contact> shownContacts = new ArrayList<Contact>(mContacts);
		new Thread(new Runnable() {
			public void run() {
				call(UI_DELETING_DIALOG_SHOW);
				
		        final Uri uri = Uri.parse("content://icc/adn");
				
				for (int i = 0; i < shownContacts.size(); i++) {
					Contact contact = shownContacts.get(i);

					// Ticks are read from the snapshot's Contact objects, which are the same
					// objects the list shows.
					if (contact.selected) {
						
				        String where = Utils.buildString("tag='", contact.name, "' AND number='", contact.number, "'");
				        
				        try {
				            getContentResolver().delete(uri, where, null);
							Utils.notify_contacts_changed(MainActivity.this);
				        } catch (Exception e) {
				        	// A failed delete closes the progress dialog, and the loop goes on
				        	// with the remaining contacts.
				        	call(UI_DELETING_DIALOG_CLOSE);
				        }
					}
				}
				
				call(UI_DELETING_DIALOG_CLOSE);
				
				// Reloads inline on this worker with the same steps as load, so the reload starts
				// only after every delete has been tried.
				call(UI_LOADING_DIALOG_SHOW);
				data_get();
				call(UI_LIST_REFRESH_AFTER_LOAD);
				call(UI_LOADING_DIALOG_CLOSE);
			}
		}).start();
				
	}
	
	public void batch_send_message() {
		
		// Puts ';' after each ticked shown number, for example "111;222;", to form the smsto
		// recipient list.
		String batch_number = "";
		
		for (int i = 0; i < mContacts.size(); i++) {
			Contact contact = mContacts.get(i);

			if (contact.selected) {
				batch_number = Utils.buildString(batch_number, contact.number, ";");
			}
		}
		
		Uri smsToUri = Uri.parse("smsto://"+batch_number);
		Intent sendmsgIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		startActivity(sendmsgIntent);
		
	}
	
	public void batch_copy_to_phone() {
		
		// Builds three operations for each ticked shown contact and applies them all in one
		// applyBatch call.
		ArrayList<ContentProviderOperation> ops = new ArrayList<ContentProviderOperation>();
		
		for (int i = 0; i < mContacts.size(); i++) {
			
			Contact contact = mContacts.get(i);
			
			if (contact.selected) {
				// Index of this contact's raw-contact insert within ops. The two data inserts
				// back-reference it to receive the new id; for example, the second ticked contact
				// uses index 3.
				int rawContactInsertIndex = ops.size();
				
				ops.add(ContentProviderOperation//插入raw_contacts表的操作
						.newInsert(RawContacts.CONTENT_URI)
						.withValue(RawContacts.ACCOUNT_TYPE, null)
						.withValue(RawContacts.ACCOUNT_NAME, null)
						.build());
				
				ops.add(ContentProviderOperation//插入data表的姓名操作
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.StructuredName.RAW_CONTACT_ID,
								rawContactInsertIndex) 
								// withValueBackReference的第2個參數指定了前一個操作的索引值，即把前一個操作執行返回的raw contact id作為本次操作的值
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME,
								contact.name).build());
				
				ops.add(ContentProviderOperation//插入data表的电话号码操作
						.newInsert(ContactsContract.Data.CONTENT_URI)
						.withValueBackReference(
								ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
								rawContactInsertIndex)//把前面插入的raw contact身份id作为本次插入的一个值，因为所有插入的电话号码等内容都要有一个raw contact id
						.withValue(
								ContactsContract.Data.MIMETYPE,
								ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.NUMBER,
								contact.number)
						.withValue(ContactsContract.CommonDataKinds.Phone.TYPE,
								ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE)
						.withValue(
								ContactsContract.CommonDataKinds.Phone.LABEL,
								"")
						.build());
			}
		}
		
		// One call covers all contacts, and any exception shows a single failure alert for the
		// whole batch.
		try {
			getContentResolver().applyBatch("com.android.contacts", ops);
			Utils.alert(this, R.string.copy_success);
		} catch (Exception e) {
			Utils.alert(this, R.string.operation_fail);
		}
	}
}
