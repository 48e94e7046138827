/*
 * Mutable holder for a contact's name, number and selection flag, with string constants naming
 * related keys.
 */
package com.torterio.bean;

public class Contact {
	public String name;
	public String number;
	
	public boolean selected;

	public static final String NAME = "name";
	public static final String NUMBER = "number";
	public static final String NEW_NUMBER = "newNumber";
	public static final String TAG = "tag";
	public static final String NEW_TAG = "newTag";
}
