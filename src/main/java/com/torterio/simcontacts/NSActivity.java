/*
 * Base activity that gives subclasses a four-item popup menu tied to the title button and a way to
 * post integer-coded messages to an overridable ui() hook. momenu_init() must run after the
 * subclass sets a layout containing R.id.main_title_button. It builds the items and wires the
 * button. domenu_open() then builds a new menu from those items each time it is called. Item
 * clicks go to the empty add_new, select_all, batch_operation and more_info hooks, which
 * subclasses override.
 */
package com.torterio.simcontacts;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import com.torterio.base.ActionItem;
import com.torterio.base.MoMenu;

public class NSActivity extends Activity {
	/**
	 * Created with no looper argument, so it binds to the thread that constructs the activity;
	 * ui() therefore runs on that thread even when call() comes from another.
	 */
	public final Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			ui(msg.what, msg);
		};
	};

	public MoMenu momenu;
	public ImageView momenu_button;
	

	private ActionItem momenu_add_new;
	private ActionItem momenu_select_all;
	private ActionItem momenu_batch_operation;
	private ActionItem momenu_more_info;

	

	public void momenu_init() {
		momenu_button = findViewById(R.id.main_title_button);
		momenu_button.setVisibility(View.VISIBLE);
		momenu_button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				domenu_open();
			}
		});
		
		
		momenu_add_new = domenu_item_get(R.string.add,
				new View.OnClickListener() {
					public void onClick(View view) {
						add_new();
					}

	

				});
		
		momenu_select_all = domenu_item_get(R.string.select_all,
				new View.OnClickListener() {
					public void onClick(View view) {
						select_all();
					}
				});

		momenu_batch_operation = domenu_item_get(R.string.batch_operation,
				new View.OnClickListener() {
					public void onClick(View view) {
						batch_operation();
						// Only this item dismisses the menu after its hook; the other three leave
						// it open.
						domenu_close();
					}
				});

		momenu_more_info = domenu_item_get(R.string.more_info,
				new View.OnClickListener() {
					public void onClick(View view) {
						more_info();
					}
				});
		
	}
	
	public void add_new() {};
	public void select_all() {};
	public void batch_operation() {};
	public void more_info() {};
	
	public final void call(int what) {
		// A fresh Message means ui() sees only the what code, with obj null and arg1/arg2 zero.
		call(what, new Message());
	}

	public final void call(int what, Message msg) {
		try {
			msg.what = what;
			mHandler.sendMessage(msg);
		} catch (Exception e) {
		}

	}

	public void ui(int what, Message msg) {
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		// Dismisses any open popup so it does not stay attached to an activity that is leaving the
		// foreground.
		domenu_close();
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 将系统menu按钮click事件控制
		// Repeat count 0 means holding the key opens the menu once; returning true keeps the
		// system from handling the key itself.
		if (keyCode == KeyEvent.KEYCODE_MENU && event.getRepeatCount() == 0) {
			domenu_open();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public final ActionItem domenu_item_get(final String title, View.OnClickListener o){
		final ActionItem ai=new ActionItem();
		ai.setTitle(title);	
		ai.setOnClickListener(o);
		return ai;
	}
	/**
	 * Resolves the string resource id to text, then builds the item through the String overload.
	 */
	public final ActionItem domenu_item_get(final int title, View.OnClickListener o){
		return domenu_item_get(getString(title), o);
	}
	public final ActionItem domenu_item_get(final String title,final int icon,
			View.OnClickListener o){
		final ActionItem ai=new ActionItem();
		ai.setTitle(title);	
		ai.setIcon(getResources().getDrawable(icon));
		ai.setOnClickListener(o);
		return ai;
	}
	public final ActionItem domenu_item_get(final int title, final int icon,
			View.OnClickListener o){
		return domenu_item_get(getString(title), icon, o);
	}
	private final void domenu_close(){
		if(momenu!=null)momenu.dismiss();
		
	}
	/**
	 * momenu_init() must have run first, because the anchor button and all four items are assigned
	 * there. Any previous popup is dismissed before a new one replaces it, so repeated opens do
	 * not stack menus.
	 */
	public synchronized final void domenu_open() {
		domenu_close();
		momenu = new MoMenu(momenu_button);
		momenu.addActionItem(momenu_add_new);
		momenu.addActionItem(momenu_select_all);
		momenu.addActionItem(momenu_batch_operation);
		momenu.addActionItem(momenu_more_info);
		momenu.show();
	}
		
	
	
}
