/*
 * Static request entry points that take a RequestMsg; the POST method returns a ResponseMsg.
 */
package com.torterio.component.network;

public final class HttpHelper {

    public static ResponseMsg requestPost(RequestMsg requestMsg) {
        return null;
    }

    public static void requestGet(RequestMsg requestMsg) {

    }
}
