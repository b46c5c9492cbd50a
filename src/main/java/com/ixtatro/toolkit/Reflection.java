package com.ixtatro.toolkit;

import java.lang.reflect.Method;

/**
 * Calls a method by name, hidden or not, declared on the class or any superclass. Whatever the
 * lookup or the call throws reaches the caller.
 */
public final class Reflection {

    private Reflection() {
    }

    public static Object invokeMethod(Object obj, String name) throws ReflectiveOperationException {
        return invokeMethod(obj, name, new Class<?>[0], new Object[0]);
    }

    public static Object invokeMethod(Object obj, String name, Class<?>[] types, Object[] args) throws ReflectiveOperationException {
        return findMethod(obj.getClass(), name, types).invoke(obj, args);
    }

    public static Object invokeStaticMethod(Class<?> cls, String name) throws ReflectiveOperationException {
        return findMethod(cls, name, new Class<?>[0]).invoke(null);
    }

    private static Method findMethod(Class<?> cls, String name, Class<?>[] types) throws NoSuchMethodException {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Method method = c.getDeclaredMethod(name, types);
                method.setAccessible(true);
                return method;
            } catch (NoSuchMethodException ignored) {
                // Declared further up.
            }
        }
        return cls.getMethod(name, types);
    }
}
