/*
 * Calls one static method found by reflection, looking it up and making it accessible on the first
 * invoke and reusing the cached Method afterwards; invoke passes null as the target, so it serves
 * static methods only.
 */
package com.umeng.message.proguard;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public final class LazyMethodInvoker {

	public LazyMethodInvoker(final Class targetClass, String methodName, Class... parameterTypes) {

		c = targetClass;
		a = methodName;
		b = parameterTypes;
	}

	public LazyMethodInvoker(String className, String methodName, Class... parameterTypes) throws ClassNotFoundException {

		// Class.forName throws ClassNotFoundException here in the constructor, before any method
		// lookup.
		this(Class.forName(className), methodName, parameterTypes);
	}

	// looks the method up once and makes it accessible
	private synchronized void a() throws NoSuchMethodException {

		if (d) {
			return;
		}

		// getDeclaredMethod does not find inherited methods; when it throws, d stays false and the
		// next invoke tries again.
		e = c.getDeclaredMethod(a, b);
		e.setAccessible(true);
		d = true;
	}

	public final Object invoke(Object... args) throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {

		a();
		return e.invoke(null, args);
	}

	private final Class c;
	private final String a;
	private final Class b[];
	private Method e;
	private boolean d;
}
