/*
 * Calls a public method by name on an object through reflection, temporarily making it accessible
 * and restoring the flag afterwards. Any failure, checked or not, reaches the caller unchanged and
 * undeclared.
 */
package cn.jpush.android.validate;

import apkmanager.stringen.v1.Hbec65465;

import java.lang.reflect.Method;

public class ReflectionInvoker {
    /**
     * 通过反射调用无返回值或有返回值的方法
     */
    public static Object invokeMethod(Object targetObject, String methodName, Class<?>[] parameterTypes, Object[] parameterValues) {
        try {
            // Null arrays count as length 0; e.g. one parameter type with null values compares 1
            // against 0 and throws.
            if ((parameterValues != null ? parameterValues.length : 0) != (parameterTypes != null ? parameterTypes.length : 0)) {
                throw new IllegalArgumentException(Hbec65465._se_v1("").intern());
            }

            // 获取目标方法
            Method method = targetObject.getClass().getMethod(methodName, parameterTypes);
            boolean originalAccessible = method.isAccessible();
            if (!originalAccessible) {
                method.setAccessible(true);
            }

            Object result = null;
            Exception exception = null;
            // The exception is held so accessibility is restored before rethrowing; failures
            // inside the target arrive wrapped in InvocationTargetException.
            try {
                result = method.invoke(targetObject, parameterValues);
            } catch (Exception e) {
                exception = e;
            }

            if (!originalAccessible) {
                method.setAccessible(false);
            }

            if (exception != null) {
                throw exception;
            }

            return result;
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // Erasure turns the cast into a no-op, so checked throwables pass the compiler; the return
        // type only lets callers write throw.
        throw (T) thrown;
    }
}
