/*
 * Reflection helpers that find a class by name, look up a public field or a declared method on it,
 * read the field, call the method or build an instance. Public entry points chain these steps
 * (class, then member, then get, invoke or construct), and each step passes null on to the next on
 * failure. Errors are caught as Throwable and logged through UPLog, or dropped in class loading,
 * so callers get null instead of an exception.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecryptor;

import com.umeng.message.common.UPLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class bn{

    /**
     * 动态加载类
     */
    public static Class<?> a(String className){
        // A thread may have no context class loader, so the loader of bn itself is used instead.
        ClassLoader myClassLoader = Thread.currentThread().getContextClassLoader();
        if (myClassLoader == null){
            myClassLoader = bn.class.getClassLoader();
        }

        Class<?> myClass = null;
        try{
            // Passing true runs the class's static initializer; if this loader fails, the load is
            // retried once with bn's own loader before null is returned.
            myClass = Class.forName(className, true, myClassLoader);
        } catch (Throwable e){
            try{
                myClass = Class.forName(className, true, bn.class.getClassLoader());
            } catch (Throwable e1){
                return null;
            }
        }

        return myClass;
    }

    public static Object a(String className, String methodName, Class<?>[] paramsTypes,
                                      Object t, Object[] args){

        // A null result here can mean the lookup failed, the call threw, or the method itself
        // returned null or is void; callers cannot tell these apart.
        Method m = a(className, methodName, paramsTypes);
        if (m != null){
            return a(m, t, args);
        }

        return null;
    }

    /**
     * 创建实例对象
     *
     * @param paramsTypes 参数类型
     * @param args        参数
     */
    public static Object a(String className, Class<?>[] paramsTypes, Object[] args){

        Class<?> clazz = a(className);
        Object instance = null;
        if (clazz != null){
            try{

                // Only public constructors whose parameter types match exactly are found; an
                // exception thrown by the constructor itself also lands in the catch below, so
                // null comes back.
                Constructor<?> constructor = clazz.getConstructor(paramsTypes);

                instance = constructor.newInstance(args);
            } catch (Throwable e){
                Object[] logArgs = new Object[] { StringDecryptor._se_v1("").intern(), className,
                        StringDecryptor._se_v1("").intern(), e.getMessage() };
                UPLog.w(StringDecryptor._se_v1("").intern(), logArgs);
            }
        }
        return instance;
    }

    /**
     * 获取field的值
     *
     * @param field  要获取的field
     * @param target 指定对象
     */
    public static Object a(Field field, Object target){
        Object ret = null;
        if (field != null){
            try{
                // Making the field accessible lets non-public fields be read; target may be null
                // for a static field.
                if (!field.isAccessible()){
                    field.setAccessible(true);
                }

                ret = field.get(target);
            } catch (Throwable e){
                Object[] logArgs = new Object[] { StringDecryptor._se_v1("").intern(), e.getMessage() };
                UPLog.e(StringDecryptor._se_v1("").intern(), logArgs);
            }
        }

        return ret;
    }

    private static Object a(Method m, Object target, Object[] args){

        Object ret = null;
        if (m != null){
            try{
                if (!m.isAccessible()){
                    m.setAccessible(true);
                }

                // A null target works for static methods; an exception raised inside the called
                // method is caught and logged, not rethrown.
                ret = m.invoke(target, args);
            } catch (Throwable e){
                Object[] logArgs = new Object[] { StringDecryptor._se_v1("").intern(), e.getMessage() };
                UPLog.w(StringDecryptor._se_v1("").intern(), logArgs);
            }
        }

        return ret;
    }

    public static Field a(String className, String fieldName){

        // Null or empty names return null before any class loading is attempted.
        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(fieldName)){
            return null;
        }

        Class<?> clazz = a(className);
        if (clazz == null){
            return null;
        } else {

            Field field = null;
            try{
                // getField finds public fields, including inherited ones, unlike the
                // getDeclaredMethod lookup below.
                field = clazz.getField(fieldName);
            } catch (Throwable e){
                Object[] logArgs = new Object[] { StringDecryptor._se_v1("").intern(), className,
                        StringDecryptor._se_v1("").intern(), fieldName,
                        StringDecryptor._se_v1("").intern(), e.getMessage() };
                UPLog.w(StringDecryptor._se_v1("").intern(), logArgs);
                return null;
            }
            return field;
        }
    }

    private static Method a(String className, String methodName, Class<?>... parisTypes){

        if (TextUtils.isEmpty(className) || TextUtils.isEmpty(methodName)){
            return null;
        }

        Class<?> myClass = a(className);
        if (myClass == null){
            return null;
        } else {

            Method method = null;
            try{
                // getDeclaredMethod finds methods of any access level but only those declared on
                // this class, not inherited ones; non-public results rely on the setAccessible
                // step in the invoke helper.
                method = myClass.getDeclaredMethod(methodName, parisTypes);
            } catch (Throwable e){
                Object[] logArgs = new Object[] { StringDecryptor._se_v1("").intern(), className,
                        StringDecryptor._se_v1("").intern(), methodName,
                        StringDecryptor._se_v1("").intern(), e.getMessage() };
                UPLog.w(StringDecryptor._se_v1("").intern(), logArgs);
                return null;
            }
            return method;
        }
    }
}
