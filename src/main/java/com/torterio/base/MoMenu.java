package com.torterio.base;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.torterio.simcontacts.R;

import java.util.ArrayList;

/**
 * Popup menu built from ActionItems and placed above or below its anchor view, on whichever side
 * has more room.
 */
public class MoMenu extends CustomPopupWindow {

	/**
	 * Style auto : automatically change style
	 */
	protected static final int ANIM_AUTO = 5;

	/**
	 * Style change : grow from top left of the view
	 */
	protected static final int ANIM_GROW_FROM_LEFT = 1;

	/**
	 * Style change : grow from top right of the view
	 */
	protected static final int ANIM_GROW_FROM_RIGHT = 2;

	/**
	 * Style change : grow from center of the view
	 */
	protected static final int ANIM_GROW_FROM_CENTER = 3;

	/**
	 * Style change : reflect
	 */
	protected static final int ANIM_REFLECT = 4;

	private final View root;
	private ScrollView scroller;
	private final LayoutInflater inflater;
	private final Context context;
	private ViewGroup mTrack;
	private ArrayList<ActionItem> actionList = new ArrayList<ActionItem>();

	private int animStyle;

	/**
	 * Constructor.
	 * 
	 * @param anchor
	 *            {@link View} on where the popup window should be displayed
	 */
	public MoMenu(View anchor) {
		super(anchor);

		context = anchor.getContext();
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so it has no layout params until show() sets them.
		root = inflater.inflate(R.layout.momenu, null);

		// Focusable in touch mode so the key listener receives events; any key press dismisses the
		// menu, and key releases are not consumed.
		root.setFocusableInTouchMode(true);
		root.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean result = false;
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					dismiss();
					result = true;
				}
				return result;
			}
		});
		setContentView(root);
		mTrack = root.findViewById(R.id.momenu_tracks);
		scroller = root.findViewById(R.id.momenu_scroller);
		animStyle = ANIM_AUTO;
	}

	/**
	 * Set animation style
	 * 
	 * @param animStyle
	 *            animation style, default is set to ANIM_AUTO
	 */
	public void setAnimStyle(int animStyle) {
		this.animStyle = animStyle;
	}

	/**
	 * Add action item
	 * 
	 * @param action
	 *            {@link ActionItem}
	 */
	public void addActionItem(ActionItem action) {
		// Items become views only on the next show(); the updateActionItem methods change the
		// views built by the last show().
		actionList.add(action);
	}

	/**
	 * Show pop-up momenu
	 */
	public void show() {
		// Any exception is swallowed, so a failure here means the popup simply does not appear.
		try {
			preShow();
			int xPos = 0, yPos = 0;
			int[] location = new int[2];
			anchor.getLocationOnScreen(location);
			Rect anchorRect = new Rect(location[0], location[1], location[0] + anchor.getWidth(), location[1]
					+ anchor.getHeight());
			// The item list is rebuilt before measuring so that the measured size matches the
			// current items.
			createActionList();

			// A scroller height capped by an earlier show() is lifted before measuring again.
			scroller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
			root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			int unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
			root.measure(unspecified, unspecified);
			int rootHeight = root.getMeasuredHeight();
			int rootWidth = root.getMeasuredWidth();
			int screenWidth = windowManager.getDefaultDisplay().getWidth();
			int screenHeight = windowManager.getDefaultDisplay().getHeight();

			// Move tips from the beginning of x-axis
			if ((anchorRect.left + rootWidth) > screenWidth) {
				xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			} else {
				// An anchor wider than the menu gets the menu centred on it.
				if (anchor.getWidth() > rootWidth) {
					xPos = anchorRect.centerX() - (rootWidth / 2);
				} else {
					xPos = anchorRect.left;
				}
			}
			// y-axis offset distance on and off screen
			int dyTop = anchorRect.top;
			int dyBottom = screenHeight - anchorRect.bottom;

			// popup: displays above or below?
			boolean onTop = false;
			// Ties go below the anchor.
			if (dyTop > dyBottom) {
				onTop = true;
			} else {
				onTop = false;
			}

			if (onTop) {
				// If the menu is too tall for the space above, it is pinned to the screen top and
				// its scroller height is capped.
				if (rootHeight > dyTop) {
					yPos = 0;
					ViewGroup.LayoutParams l = scroller.getLayoutParams();
					l.height = dyTop - anchor.getHeight();
				} else {
					yPos = anchorRect.top - rootHeight;
				}
			} else {
				yPos = anchorRect.bottom;
				// Below the anchor, the scroller is capped to the space left under it.
				if (rootHeight > dyBottom) {
					ViewGroup.LayoutParams l = scroller.getLayoutParams();
					l.height = dyBottom;
				}
			}
			setAnimationStyle(screenWidth, anchorRect.centerX(), onTop);
			window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
		} catch (Exception e) {
			
		}
	}

	/**
	 * Set animation style
	 * 
	 * @param screenWidth
	 *            : screen width
	 * @param requestedX
	 *            : horizontal center of the anchor on screen
	 * @param onTop
	 *            : flag to indicate whether the momenu is shown above the anchor
	 */
	private void setAnimationStyle(int screenWidth, int requestedX, boolean onTop) {
		// Values outside the five constants leave the window's animation unchanged.
		switch (animStyle) {
		case ANIM_GROW_FROM_LEFT:
			window.setAnimationStyle(onTop ? R.style.momenu_animations_popup_left
					: R.style.momenu_animations_popdown_left);
			break;

		case ANIM_GROW_FROM_RIGHT:
			window.setAnimationStyle(onTop ? R.style.momenu_animations_popup_right
					: R.style.momenu_animations_popdown_right);
			break;

		case ANIM_GROW_FROM_CENTER:
			window.setAnimationStyle(onTop ? R.style.momenu_animations_popup_center
					: R.style.momenu_animations_popdown_center);
			break;

		case ANIM_REFLECT:
			window.setAnimationStyle(onTop ? R.style.momenu_animations_popup_reflect
					: R.style.momenu_animations_popdown_reflect);

			break;

		case ANIM_AUTO:
			// Screen thirds by quarter, in integer division: with a width of 720, X up to 180 is
			// left, 181 to 539 is centre, and 540 or more is right.
			if (requestedX <= screenWidth / 4) {
				window.setAnimationStyle(onTop ? R.style.momenu_animations_popup_left
						: R.style.momenu_animations_popdown_left);
			} else if (requestedX > screenWidth / 4 && requestedX < screenWidth / 4 * 3) {
				window.setAnimationStyle(onTop ? R.style.momenu_animations_popup_center
						: R.style.momenu_animations_popdown_center);
			} else {
				window.setAnimationStyle(onTop ? R.style.momenu_animations_popup_right
						: R.style.momenu_animations_popdown_right);
			}

			break;
		}
	}

	/**
	 * Create action list
	 * 
	 */
	private void createActionList() {
		// Cleared first so that repeated show() calls do not duplicate items.
		mTrack.removeAllViews();
		int count = actionList.size();
		for (int i = 0; i < count; i++) {
			String title = actionList.get(i).getTitle();
			Drawable icon = actionList.get(i).getIcon();
			View.OnClickListener listener = actionList.get(i).getListener();

			View view = getActionItem(title, icon, listener);
			mTrack.addView(view);
		}
	}

	/**
	 * @param title
	 *            action item title
	 * @param icon
	 *            {@link Drawable} action item icon
	 * @param listener
	 *            {@link View.OnClickListener} action item click event listener
	 * @return action item {@link View}
	 */
	private View getActionItem(String title, Drawable icon, View.OnClickListener listener) {
		LinearLayout container = (LinearLayout) inflater.inflate(R.layout.momenu_item, null);
		ImageView img = container.findViewById(R.id.momenu_item_icon);
		TextView text = container.findViewById(R.id.momenu_item_title);

		// A null icon or title hides that part; a freshly inflated item needs no VISIBLE reset.
		if (icon == null) {
			img.setVisibility(View.GONE);
		} else {
			img.setImageDrawable(icon);
		}

		if (title == null) {
			text.setVisibility(View.GONE);
		} else {
			text.setText(title);
		}

		// With a null listener the item gets no click listener.
		if (listener != null) {
			container.setOnClickListener(listener);
		}

		return container;
	}

	/**
	 * Update action item
	 * 
	 * @param index
	 *            action item index at popup momenu
	 * @param title
	 *            action item title
	 * @param icon
	 *            {@link Drawable} action item icon
	 * @param listener
	 *            {@link View.OnClickListener} action item click event listener
	 */
	public void updateActionItem(int index, String title, Drawable icon, View.OnClickListener listener) {
		// An index with no child gives null from getChildAt; the exception is swallowed and
		// nothing changes.
		try {
			LinearLayout container = (LinearLayout) mTrack.getChildAt(index);
			ImageView img = container.findViewById(R.id.momenu_item_icon);
			TextView text = container.findViewById(R.id.momenu_item_title);

			if (icon == null) {
				img.setVisibility(View.GONE);
			} else {
				img.setImageDrawable(icon);
				// Views are reused here, so visibility must be restored after an earlier null.
				img.setVisibility(View.VISIBLE);
			}

			if (title == null) {
				text.setVisibility(View.GONE);
			} else {
				text.setText(title);
				text.setVisibility(View.VISIBLE);
			}

			if (listener != null) {
				container.setOnClickListener(listener);
			} else {
				// A null listener clears any listener set before.
				container.setOnClickListener(null);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Update action item
	 * 
	 * @param index
	 *            action item index at popup momenu
	 * @param title
	 *            action item title
	 * @param icon
	 *            {@link Drawable} action item icon
	 */
	public void updateActionItem(int index, String title, Drawable icon) {
		try {
			// Leaves the item's click listener as it is.
			LinearLayout container = (LinearLayout) mTrack.getChildAt(index);
			ImageView img = container.findViewById(R.id.momenu_item_icon);
			TextView text = container.findViewById(R.id.momenu_item_title);

			if (icon == null) {
				img.setVisibility(View.GONE);
			} else {
				img.setImageDrawable(icon);
				img.setVisibility(View.VISIBLE);
			}

			if (title == null) {
				text.setVisibility(View.GONE);
			} else {
				text.setText(title);
				text.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Update title in action item
	 * 
	 * @param index
	 *            action item index at popup momenu
	 * @param title
	 *            action item title in string
	 */
	public void updateActionItem(int index, String title) {
		try {
			LinearLayout container = (LinearLayout) mTrack.getChildAt(index);
			TextView text = container.findViewById(R.id.momenu_item_title);
			if (title == null) {
				text.setVisibility(View.GONE);
			} else {
				text.setText(title);
				text.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Update icon in action item
	 * 
	 * @param index
	 *            action item index at popup momenu
	 * @param icon
	 *            {@link Drawable} action item icon
	 */
	public void updateActionItem(int index, Drawable icon) {
		try {
			LinearLayout container = (LinearLayout) mTrack.getChildAt(index);
			ImageView img = container.findViewById(R.id.momenu_item_icon);
			if (icon == null) {
				img.setVisibility(View.GONE);
			} else {
				img.setImageDrawable(icon);
				img.setVisibility(View.VISIBLE);
			}
		} catch (Exception e) {

		}

	}

}
