/*
 * Returns object cast to clazz when it is an instance of it, else null; null input gives null.
 */
package com.torterio.component.util;

public final class ObjectUtils {

    public static <T> T typeCast(Class<T> clazz, Object object) {
        return object == null ? null : clazz.isInstance(object) ? clazz.cast(object) : null;
    }
}
