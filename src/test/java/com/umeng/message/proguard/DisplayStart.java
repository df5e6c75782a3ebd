/*
 * Shared setup for the display tests. start clears the static application holder, the SpStore
 * singleton and the activity tracker's registered flag, then initialises the holder again, so each
 * test begins as if in a fresh process. The remaining helpers let a test serve a picture from a
 * local server, show it on a resumed activity and record what the show task tells its listener.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** Test start: the display side set going on a fresh application, as the settings provider's start does. */
final class DisplayStart {
    static Application start() {
        // Cleared by reflection, so an application, store or registration left by an earlier test
        // in the same JVM does not carry over.
        ReflectionHelpers.setStaticField(AppContextHolder.class, "application", null);
        ReflectionHelpers.setStaticField(SpStore.class, "instance", null);
        ReflectionHelpers.setField(ActivityTracker.getInstance(), "registered", false);
        Application app = RuntimeEnvironment.getApplication();
        AppContextHolder.init(app);
        return app;
    }

    static Activity resumedActivity() {
        // setup runs create, start, post-create, resume and visible, so the activity is resumed
        // and its window attached.
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** A server on 127.0.0.1 that answers every GET with the given bytes; stop it after the test. */
    static HttpServer serve(byte[] body) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        return server;
    }

    static byte[] image() throws Exception {
        // The path is relative to the working directory, so the tests must run from the module
        // root.
        return Files.readAllBytes(Paths.get("src/main/res/drawable/umeng_p_fi_mark.png"));
    }

    static String url(HttpServer server, String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /** Records what a show task tells its listener. */
    static final class Events implements ViewCallback {
        /**
         * volatile because the show task may call back on a thread other than the one asserting.
         */
        volatile boolean shown;
        volatile boolean hidden;
        volatile int error;

        @Override
        public void onError(int code, String message) {
            error = code;
        }

        @Override
        public void onHide() {
            hidden = true;
        }

        @Override
        public void onShow() {
            shown = true;
        }

        @Override
        public void onViewReady(android.view.View view) {
        }
    }
}
