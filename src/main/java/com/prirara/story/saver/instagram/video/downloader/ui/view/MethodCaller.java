package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Creates instances by invoking a static factory method with the requested type and a stored int argument.
 */
public class MethodCaller extends Allocator {
    public final Method method;
    public final int parameterIndex;

    public MethodCaller(Method method, int parameterIndex) {
        this.method = method;
        this.parameterIndex = parameterIndex;
    }

    @Override
    public <T> T invokeWithType(Class<T> type) throws IllegalAccessException, InvocationTargetException {
        // checkType runs before the factory method is invoked.
        checkType(type);
        // The factory is static, so the receiver is null. It receives the requested type first and
        // the stored int second.
        return (T) method.invoke(null, type, parameterIndex);
    }
}
