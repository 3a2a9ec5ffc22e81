/*
 * Provides thin reflection helpers that look up classes and public constructors, fields and
 * methods by class name, letting lookup exceptions propagate. It also has a resource-id reader
 * that swallows them.
 */
package com.cyroria.batterysaver.util;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ReflectionUtils {

    public static Class<?> getClass(String className) throws ClassNotFoundException {
        return Class.forName(className);
    }

    public static Constructor<?> getClassConstructor(String className, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> clazz = Class.forName(className);
        // getConstructor, getField and getMethod see only public members.
        return clazz.getConstructor(parameterTypes);
    }

    public static Field getClassField(String className, String name) throws ClassNotFoundException, NoSuchFieldException {
        Class<?> clazz = getClass(className);
        return clazz.getField(name);
    }

    public static Method getClassMethod(String className, String methodName, Class<?>... parameterTypes) throws ClassNotFoundException, NoSuchMethodException {
        Class<?> clazz = Class.forName(className);
        return clazz.getMethod(methodName, parameterTypes);
    }

    public static int getResourceId(String name, Class<?> clazz) {
        try {
            Field field = clazz.getField(name);
            // This reads a static int field, such as a generated resource id; for a static field
            // the getInt argument is ignored. Any failure, such as a missing name or a non-int
            // field, returns -1.
            return field.getInt(field);
        } catch (Exception e1) {
            return -1;
        }
    }
}
