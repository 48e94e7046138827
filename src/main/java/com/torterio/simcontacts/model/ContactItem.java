/*
 * Plain data holder for one contact, with public name and number fields, two UI flags, and string
 * keys for contact fields.
 */
package com.torterio.simcontacts.model;

public class ContactItem{
	public static final String	NAME = "name";
	public static final String NUMBER = "number";
	public static final String TAG = "tag";
	
	public static final String	NEW_NUMBER = "newNumber";
	public static final String	NEW_TAG = "newTag";
	
	public String name;
	public String number;
	public boolean selected;
	public boolean showOperation;
}
