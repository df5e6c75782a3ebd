package testsupport;

import java.util.concurrent.atomic.AtomicReference;

import org.robolectric.util.ReflectionHelpers;

/** The core keeps the first application that reaches it (AppContextHolder); each test's application is another one. */
public final class CoreContext {

    public static void forget() {
        ReflectionHelpers.<AtomicReference<?>>getStaticField(cn.jiguang.util.AppContextHolder.class, "contextRef").set(null);
    }
}
