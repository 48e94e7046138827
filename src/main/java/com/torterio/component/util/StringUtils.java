package com.torterio.component.util;

public final class StringUtils {

    /**
     * Joins the parts in order; a null part is written as "null".
     */
    public static String buildString(String... parts) {
        // An empty parts array yields an empty string.
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
