/*
 * Reflection helpers: two invoke methods call public methods after argument checks that rethrow
 * failures unchecked through sneakyThrow. Separate lookups reach an Application and a static
 * String through class and member names returned by Hbec65465._se_v1. getApplication gets a target
 * from findApplicationObject, which reads a static field first and falls back to a static getter,
 * then calls a no-argument public method on it. The lookups catch every Throwable and return null;
 * getApplication does so silently, and the rest log through StringHelper first.
 */
package cn.jiguang.util;

import android.app.Application;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ReflectHelper {

    public static Object invokeInstanceMethod(Object instance, String methodName, Object[] args,
                                              Class[] parameters) throws
            NoSuchMethodException, IllegalAccessException, InvocationTargetException {

        // Both checks run before the method lookup, so a null instance or a count mismatch fails
        // first. getMethod on the runtime class finds only public methods, including inherited
        // ones.
        checkNotNull(instance);
        checkArgsMatch(parameters, args);
        return instance.getClass().getMethod(methodName, parameters).invoke(instance, args);
    }

    public static Object invokeStaticMethod(Class clazz, String methodName, Object[] args,
                                            Class[] parameters) throws NoSuchMethodException,
            IllegalAccessException, InvocationTargetException {

        checkNotNull(clazz);
        checkArgsMatch(parameters, args);
        // clazz is passed as the receiver, which Method.invoke ignores for static methods; a
        // non-static method fails here because a Class object is not an instance of clazz.
        return clazz.getMethod(methodName, parameters).invoke(clazz, args);
    }

    private static void checkNotNull(Object object) {
        try {
            if (object == null) {
                // This checked Exception reaches callers through sneakyThrow although no signature
                // declares it.
                throw new Exception(Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    private static void checkArgsMatch(Class[] parameters, Object[] args) {
        try {
            // A null array counts as zero length, so null args pass against a null or empty
            // parameters array.
            int parameterSize = parameters == null ? 0 : parameters.length;
            int argsSize = args == null ? 0 : args.length;
            if (parameterSize != argsSize) {
                throw new Exception(Hbec65465._se_v1("").intern());
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    public static Application getApplication() {
        try {
            Class<?> targetClass = Class.forName(Hbec65465._se_v1("").intern());
            Object instance = findApplicationObject();

            // If findApplicationObject returned null and this method is not static, invoke throws
            // NullPointerException, which the catch below turns into a null result.
            Object app = targetClass.getMethod(Hbec65465._se_v1("").intern())
                    .invoke(instance);
            // A result that is not an Application throws ClassCastException here, which is caught
            // and yields null.
            return app == null ? null : (Application) app;
        } catch (Throwable e) {
        }
        return null;
    }

    /**
     * Reflectively calls a static method and returns its result if it is a String.
     */
    public static String readStaticString() {
        String result = null;
        try {
            // The class is loaded without initialization through Application's class loader.
            // getDeclaredMethod with setAccessible reaches non-public methods, but only those
            // declared on that class, and invoke(null) requires the method to be static.
            Method declaredMethod = Class.forName(Hbec65465._se_v1("").intern(), false, Application.class.getClassLoader())
                    .getDeclaredMethod(Hbec65465._se_v1("").intern());
            declaredMethod.setAccessible(true);
            Object value = declaredMethod.invoke(null);
            // A null or non-String result leaves result null.
            if (value instanceof String) {
                result = (String) value;
            }
        } catch (Throwable e) {
            StringHelper.logError(e,
                    StringHelper.newMessage(Hbec65465._se_v1("").intern()),
                    Hbec65465._se_v1("").intern());
        }
        return result;
    }

    private static Object findApplicationObject() {
        // The static getter is consulted only when the field read fails or holds null.
        Object result = readStaticField();
        if (result != null) {
            return result;
        }
        return callStaticGetter();
    }

    private static Object readStaticField() {
        try {
            Class<?> targetClass = Class.forName(Hbec65465._se_v1("").intern());
            // setAccessible lets a non-public field be read, and field.get(null) works only for a
            // static field.
            Field field = targetClass.getDeclaredField(Hbec65465._se_v1("").intern());
            field.setAccessible(true);

            return field.get(null);
        } catch (Throwable e) {
            StringHelper.logError(e,
                    StringHelper.newMessage(Hbec65465._se_v1("").intern()),
                    Hbec65465._se_v1("").intern());
        }
        return null;
    }

    private static Object callStaticGetter() {
        try {
            Class<?> targetClass = Class.forName(Hbec65465._se_v1("").intern());
            return targetClass.getMethod(Hbec65465._se_v1("").intern()).invoke(null);
        } catch (Throwable e) {
            StringHelper.logError(e,
                    StringHelper.newMessage(Hbec65465._se_v1("").intern()),
                    Hbec65465._se_v1("").intern());
        }
        return null;
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at runtime, so the original throwable leaves unchanged; the
        // RuntimeException return type lets callers write throw sneakyThrow(e) and satisfy the
        // compiler.
        throw (T) thrown;
    }
}
