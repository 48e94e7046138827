package com.torterio.component.util;

import android.app.Activity;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

public final class SoftInputUtils {

    /**
     * Height in pixels that the soft keyboard covers now; 0 when it is hidden or the window is not
     * attached yet.
     */
    public static int getSoftInputHeight(Activity activity) {
        // getRootWindowInsets returns null until the decor view is attached, hence the fallback to
        // 0.
        WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(activity.getWindow().getDecorView());
        // Only the bottom inset counts, since the keyboard rises from the bottom edge.
        return insets == null ? 0 : insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
    }
}
