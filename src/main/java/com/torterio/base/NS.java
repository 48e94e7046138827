/*
 * Holds app-wide constants: a log tag and debug switch, string pieces, an activity result code,
 * the SIM phonebook content URI, intent extra names, preference key names, outside links, an ad
 * unit ID and a broadcast action.
 */
package com.torterio.base;

public class NS {
	/**
	 * This is a compile-time constant, so classes that read it inline its value and must be
	 * rebuilt to pick up a change.
	 */
	public static final boolean DEBUG = true;
	public static final String TAG = "SIMContactsPro";
	public static final String BLANK = "";
	public static final String SEMICOLON = ";";
	public static final int RESULT_RELOAD = 52;
	public static final String URI_ICC_ADN = "content://icc/adn";
	public static final String EXTRA_NAME = "name";
	public static final String EXTRA_PHONE = "phone";
	public static final String EXTRA_ISADD = "is_add";
	public static final String PK_EXIT_CONFIRM = "exit_with_confirm";
	public static final String PK_INCOMING_REMIND = "incoming_calls_to_remind";
	public static final String PK_VERSION_CODE = "pk_version_code";
	public static final String URL_TORTERIO = "http://studio.example";
	public static final String URL_FACEBOOK = "http://facebook.com/examplestudio";
	public static final String URL_TWITTER = "http://twitter.com/examplestudio";
	public static final String MAILTO_SUPPORT = "mailto:support@studio.example";
	public static final String INTERSTITIAL_AD_ID = "ca-app-pub-0000000000000000/0000000000";

	/**
	 * Unlike the other fields, this one is not final, so any code can reassign it at runtime.
	 */
	public static String ACTION_CONTACTS_CHANGED = "com.torterio.simcontacts.ACTION_CHANGED";

}
