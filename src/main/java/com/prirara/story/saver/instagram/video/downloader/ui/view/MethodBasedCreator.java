package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class MethodBasedCreator extends InstanceCreator {
   public final Method method;

   public MethodBasedCreator(Method method) {
      this.method = method;
   }

   @Override
   public <T> T createInstance(Class<T> type) throws IllegalAccessException, InvocationTargetException {
      InstanceCreator.checkInstantiable(type);
      // Calls the stored method statically with the type and Object.class. Reflection failures
      // reach the caller as the declared exceptions.
      return (T) this.method.invoke((Object)null, type, Object.class);
   }
}
