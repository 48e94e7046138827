/*
 * Plain record for one SIM contact; the presenter uses NAME and NUMBER as its query columns.
 */
package com.torterio.simcontacts.data;

public class ContactInfo {

    public static final String NAME="name";
    public static final String NUMBER="number";
    public static final String TAG="tag";
    public static final String NEW_NUMBER="newNumber";
    public static final String NEW_TAG="newTag";

    public String name;
    public String number;
    public boolean selected;
    public boolean showOperation;
}
