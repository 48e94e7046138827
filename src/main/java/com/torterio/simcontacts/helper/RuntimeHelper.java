/*
 * Holds a single process-wide static flag, sContactsChanged.
 */
package com.torterio.simcontacts.helper;

public class RuntimeHelper {

    public static boolean sContactsChanged;
}
