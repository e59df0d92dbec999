package com.reyun.solar.engine.utils;

/**
 * Null and empty checks shared by the SDK.
 */
public final class Objects {

    private Objects() {
    }

    public static boolean isNull(Object object) {
        return object == null;
    }

    public static boolean isNotNull(Object object) {
        return object != null;
    }

    /**
     * A null sequence counts as empty.
     */
    public static boolean isEmpty(CharSequence charSequence) {
        return charSequence == null || charSequence.length() == 0;
    }

    public static boolean isNotEmpty(CharSequence charSequence) {
        return !isEmpty(charSequence);
    }

    /**
     * Two nulls are equal; otherwise the first argument's equals decides.
     */
    public static boolean equals(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }
}
