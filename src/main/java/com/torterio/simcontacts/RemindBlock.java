/*
 * Manages a small draggable overlay window that shows a contact name. The constructor runs init,
 * which prepares the layout parameters and inflated view; show adds the view to the WindowManager,
 * dismiss removes it, and the showing flag stops show(String) and dismiss from adding or removing
 * twice. Touch moves set lastX and lastY, which update writes into the parameters.
 */
package com.torterio.simcontacts;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

public class RemindBlock {

	private WindowManager mWindowManager;

	private WindowManager.LayoutParams mWmParams;

	private LayoutInflater mInflater;

	View mView;

	boolean showing;

	private Context mContext;

	public RemindBlock(Context context) {
		mContext = context;
		init();
	}

	public void init() {
		mWindowManager = (WindowManager) mContext.getApplicationContext()
				.getSystemService(Context.WINDOW_SERVICE);
		mWmParams = new WindowManager.LayoutParams();
		mInflater = LayoutInflater.from(mContext);

		mWmParams.type = WindowManager.LayoutParams.TYPE_PHONE;
		mWmParams.format = PixelFormat.RGBA_8888;
		// The overlay never takes key focus and lets touches outside it reach the windows below;
		// with LEFT|TOP gravity, x and y are offsets from the top-left corner.
		mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_FULLSCREEN;
		mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
		mWmParams.x = 200;
		mWmParams.y = 300;
		mWmParams.width = 300;
		mWmParams.height = 200;

		mView = mInflater.inflate(R.layout.remind_block, null);
		mView.setOnTouchListener(new View.OnTouchListener() {
			float x = 0, y = 0;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				  switch (event.getAction()) {
				  case MotionEvent.ACTION_MOVE:
					  updateViewPosition(v, event);
					  break;
				  case MotionEvent.ACTION_DOWN:
					  x = event.getX();
					  y = event.getY();
					  break;
				  }
				  return false;
			}

			private void updateViewPosition(View view, MotionEvent event) {
				// Keeps the finger's offset from the view's corner: with a down at (40, 20) and a
				// raw move to (500, 700), lastX is 460 and lastY is 680 - 38 = 642.
				lastX = (int) (event.getRawX() - x);
				lastY = (int) (event.getRawY() - y) - 38;
				update();
			}
		});
	}

	public void setName(String name) {
		((TextView) mView.findViewById(R.id.remind_block_name_textview))
				.setText(name);
	}

	public void show() {
		mWindowManager.addView(mView, mWmParams);
		showing = true;
	}

	private int lastX, lastY;

	public void update() {
		mWmParams.x = lastX;
		mWmParams.y = lastY;
		mWindowManager.updateViewLayout(mView, mWmParams);
	}

	public void show(String name) {
		if (showing) {
			return;
		}
		setName(name);
		show();
	}

	public void dismiss() {
		if (!showing) {
			return;
		}
		try {
			mWindowManager.removeView(mView);
		} catch (Exception e) {
		}
		showing = false;
	}

}
