package com.torterio.base;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One entry of a MoMenu: a title, an optional icon and the listener its view gets.
 */
public class ActionItem {
	private String title;
	private Drawable icon;
	private View.OnClickListener listener;

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}

	/**
	 * Null when no icon was set.
	 */
	public Drawable getIcon() {
		return icon;
	}

	public void setOnClickListener(View.OnClickListener listener) {
		this.listener = listener;
	}

	/**
	 * Returns null until setOnClickListener has been called.
	 */
	public View.OnClickListener getListener() {
		return listener;
	}
}
