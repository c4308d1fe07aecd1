/*
 * Builds a GlideModule from a class name by reflection: the class is looked up, created through
 * its no-argument constructor and then checked for the GlideModule type.
 */
package com.prirara.story.saver.instagram.video.downloader.ui.view;

import com.bumptech.glide.module.GlideModule;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

@Deprecated
public final class GlideModuleParser {

    public static GlideModule instantiateModule(String className) {
        Class<?> clazz;
        try {
            // A missing class becomes an IllegalArgumentException that keeps the lookup error as
            // its cause.
            clazz = Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException("Unable to find GlideModule implementation", e);
        }

        Object module;
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            // Each of the four reflective failures below goes to throwInstantiationError, which
            // always throws, so the following return null lines are never reached and only close
            // the branches for the compiler.
            module = constructor.newInstance();
        } catch (InstantiationException e) {
            throwInstantiationError(clazz, e);
            return null;
        } catch (IllegalAccessException e) {
            throwInstantiationError(clazz, e);
            return null;
        } catch (NoSuchMethodException e) {
            throwInstantiationError(clazz, e);
            return null;
        } catch (InvocationTargetException e) {
            throwInstantiationError(clazz, e);
            return null;
        }
        // The class must be a GlideModule; any other type is rejected after construction.
        if (!(module instanceof GlideModule)) {
            throw new RuntimeException("Expected instanceof GlideModule, but found: " + module);
        }
        return (GlideModule) module;
    }

    public static void throwInstantiationError(Class<?> clazz, Exception e) {
        throw new RuntimeException("Unable to instantiate GlideModule implementation for " + clazz, e);
    }
}
