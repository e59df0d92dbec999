package com.reyun.solar.engine.utils.store;

/**
 * Reflection helpers for optional libraries that may be absent at run time.
 */
public final class ReflectUtil {

    private ReflectUtil() {
    }

    /**
     * Loads a class by its binary name, such as "a.b.Outer$Inner"; returns null when it cannot be
     * loaded.
     */
    public static Class<?> getClassFromBinaryName(String binaryName) {
        if (binaryName == null) {
            return null;
        }
        try {
            return Class.forName(binaryName);
        } catch (Throwable ignore) {
            return null;
        }
    }
}
