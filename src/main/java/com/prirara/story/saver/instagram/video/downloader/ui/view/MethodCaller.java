package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Creates instances by invoking a static factory method with the requested type and a stored int argument.
 */
public class MethodCaller {
    public final Method method;
    public final int parameterIndex;

    public MethodCaller(Method method, int parameterIndex) {
        this.method = method;
        this.parameterIndex = parameterIndex;
    }

    public <T> T invokeWithType(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        // checkType runs before the factory method is invoked.
        checkType(type);
        // The factory is static, so the receiver is null. It receives the requested type first and
        // the stored int second.
        return (T) method.invoke(null, type, parameterIndex);
    }

    /**
     * Interfaces and abstract classes have no instances, so they are refused before the call.
     */
    private static void checkType(Class<?> type) {
        int modifiers = type.getModifiers();
        if (Modifier.isInterface(modifiers)) {
            throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + type.getName());
        }
        if (Modifier.isAbstract(modifiers)) {
            throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + type.getName());
        }
    }
}
