/*
 * Calls a static method by class and method name. The class is loaded with the thread's context
 * class loader or this class's own, the method is looked up among that class's declared methods,
 * and it is invoked with no target. Every failure path yields null, so callers cannot tell a
 * missing method from one that returned null or is void.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.lang.reflect.Method;

public class ReflectUtils {

    /**
     * 反射调用静态方法
     */
    public static Object invokeStatic(String className, String methodName, Class[] parameterTypes, Object[] parameterValues) {
        Object result = null;
        Method method = findMethod(className, methodName, parameterTypes);
        if (method != null) {
            result = invokeMethod(method, parameterValues);
        }
        return result;
    }

    private static Object invokeMethod(Method method, Object[] parameterValues) {
        Object result = null;
        if (method == null) {
            return null;
        }
        try {
            // Made accessible so private methods declared on the class can be called.
            if (!method.isAccessible()) {
                method.setAccessible(true);
            }
            // With a null target only static methods can run; a failure such as an instance method
            // or wrong arguments is logged and null is returned.
            result = method.invoke((Object) null, parameterValues);
        } catch (Throwable e) {
            UmLog.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e.getMessage());
        }
        return result;
    }

    /**
     * @param className 类名
     * @return 类对象
     */
    private static Class loadClass(String className) {
        Class result = null;
        ClassLoader classLoader = Thread.currentThread().getContextClassLoader();
        if (classLoader == null) {
            classLoader = ReflectUtils.class.getClassLoader();
        }
        try {
            // Initialization is requested, so the class's static initializers run on first load; a
            // failure is retried once with this class's own loader.
            result = Class.forName(className, true, classLoader);
        } catch (Throwable t) {
            try {
                result = Class.forName(className, true, ReflectUtils.class.getClassLoader());
            } catch (Throwable tt) {
                return null;
            }
        }
        return result;
    }

    /**
     * 查找method
     */
    private static Method findMethod(String className, String methodName, Class<?>... paramTypes) {
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)) {
            return null;
        }
        Method method = null;
        Class clazz = loadClass(className);
        if (clazz == null) {
            return null;
        }
        try {
            // getDeclaredMethod sees methods of any visibility but not inherited ones, and the
            // parameter types must match exactly.
            method = clazz.getDeclaredMethod(methodName, paramTypes);
        } catch (Throwable e) {
            UmLog.warn(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), className,
                    Hbec65465._se_v1("").intern(), methodName, Hbec65465._se_v1("").intern(), e.getMessage());
        }
        return method;
    }
}
