/*
 * Creates instances by calling a stored method reflectively, after refusing interfaces and
 * abstract classes.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

public class MethodBasedCreator {
   public final Method method;

   public MethodBasedCreator(Method method) {
      this.method = method;
   }

   public <T> T createInstance(Class<T> type) throws IllegalAccessException, InvocationTargetException {
      checkInstantiable(type);
      // The null receiver means the method must be static; it receives the requested class and
      // Object.class, and its result is cast to T unchecked, so a wrong type surfaces only at the
      // caller.
      return (T) this.method.invoke((Object)null, type, Object.class);
   }

   /**
    * Interfaces and abstract classes have no instances, so they are refused before the call.
    */
   private static void checkInstantiable(Class<?> type) {
      int modifiers = type.getModifiers();
      if (Modifier.isInterface(modifiers)) {
         throw new UnsupportedOperationException("Interface can't be instantiated! Interface name: " + type.getName());
      }
      if (Modifier.isAbstract(modifiers)) {
         throw new UnsupportedOperationException("Abstract class can't be instantiated! Class name: " + type.getName());
      }
   }
}
