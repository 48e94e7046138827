package com.torterio.component.util;

import android.os.Handler;
import android.os.Looper;

public final class ThreadUtils {

    /**
     * Runs the task on the main thread, after whatever it is doing now.
     */
    public static void post(Runnable task) {
        // A fresh Handler on the main looper, so any thread may call this; the task always runs
        // later, even when posted from the main thread.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
