/*
 * Builds the JSON parts of a crash report, each on its own: buildCrashJson for the throwable and
 * device, buildErrorJson, buildSdkJson and buildBaseInfo for the session. Failures inside the
 * builders are swallowed, so a caller gets an empty or partial object instead of an exception.
 * reportException checks whether the crash's stack passes through cn.jiguang classes and, if so,
 * sends buildCrashJson's result to the core as event 14.
 */
package cn.jiguang.config2;

import android.content.Context;
import android.os.Build;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.ActionManager;
import cn.jiguang.internal.JConstants;
import cn.jiguang.report.ReportBuilder;
import cn.jiguang.report.Session;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The JSON parts of a crash report: the crash (its causes and their stacks), the device, the SDK versions
 * and the session. (bl/d_2 is an obfuscated copy of this class that the build leaves out.)
 */
public class CrashInfo {
    /**
     * Frame cap per cause; with the cap of 8 causes in causes(), a report holds at most 8 × 64 =
     * 512 frames.
     */
    private static final int MAX_FRAMES = 64;

    public static JSONObject buildCrashJson(Context context, Throwable throwable) {
        JSONObject json = new JSONObject();
        // A null throwable gives an empty object.
        if (throwable == null) {
            return json;
        }
        try {
            Throwable origin = throwable;
            // Without a CrashEvent, the thread recorded is the one calling this method.
            String thread = Thread.currentThread().getName();
            boolean anr = false;
            if (throwable instanceof CrashEvent) {
                CrashEvent event = (CrashEvent) throwable;
                // A CrashEvent with no origin is described as itself.
                origin = event.getOrigin() == null ? throwable : event.getOrigin();
                thread = event.getThreadName();
                anr = event.isAnr();
                ReportBuilder tags = event.getTags();
                if (tags != null) {
                    json.put("tags", new JSONArray(tags.getItems()));
                }
            }
            json.put("thread", thread);
            json.put("anr", anr);
            json.put("causes", causes(origin));
            json.put("time", System.currentTimeMillis());
            JSONObject os = new JSONObject();
            os.put("brand", Build.BRAND);
            os.put("model", Build.MODEL);
            os.put("sdk_int", Build.VERSION.SDK_INT);
            os.put("release", Build.VERSION.RELEASE);
            json.put("os", os);
            if (context != null) {
                json.put("package", context.getPackageName());
            }
        } catch (Throwable e) {
            // Any failure drops everything put so far and returns an empty object, whereas the
            // other builders keep what they put before a failure.
            return new JSONObject();
        }
        return json;
    }

    // Each cause from the outermost in, with at most MAX_FRAMES frames.
    private static JSONArray causes(Throwable throwable) throws Exception {
        JSONArray causes = new JSONArray();
        int depth = 0;
        // The cap of 8 also ends a cause chain that loops back on itself.
        for (Throwable t = throwable; t != null && depth < 8; t = t.getCause(), depth++) {
            JSONObject cause = new JSONObject();
            cause.put("class", t.getClass().getName());
            // String.valueOf turns a null message into the text "null", so the key is always
            // present.
            cause.put("message", String.valueOf(t.getMessage()));
            JSONArray frames = new JSONArray();
            StackTraceElement[] stack = t.getStackTrace();
            for (int i = 0; i < stack.length && i < MAX_FRAMES; i++) {
                frames.put(stack[i].toString());
            }
            cause.put("stack", frames);
            causes.put(cause);
        }
        return causes;
    }

    public static JSONObject buildErrorJson(String type) {
        JSONObject json = new JSONObject();
        try {
            json.put("type", type);
        } catch (Throwable ignored) {
        }
        return json;
    }

    public static JSONObject buildSdkJson(boolean force) {
        JSONObject json = new JSONObject();
        try {
            JSONObject sdk = new JSONObject();
            // A failure here or below leaves json with only the keys already put; a failure inside
            // wrapSdkVersionInfo leaves it empty.
            ActionManager.getInstance().wrapSdkVersionInfo(sdk);
            json.put("sdk", sdk);
            json.put("core", JConstants.SDK_VERSION_INT);
            json.put("force", force);
        } catch (Throwable ignored) {
        }
        return json;
    }

    public static JSONObject buildBaseInfo(Context context, Session session) {
        JSONObject json = new JSONObject();
        try {
            if (context != null) {
                json.put("package", context.getPackageName());
            }
            if (session != null) {
                json.put("session_id", session.getId());
                // A session without a start time throws here; the catch keeps the package and
                // session id that were already put.
                json.put("start", session.getStartTime().getTime());
                if (session.getEndTime() != null) {
                    json.put("end", session.getEndTime().getTime());
                }
                if (session.getEvent() != null) {
                    // The event is written as its enum name in lower case.
                    json.put("event", session.getEvent().name().toLowerCase());
                }
                json.put("errors", session.getErrorCount());
            }
        } catch (Throwable ignored) {
        }
        return json;
    }

    // A crash that passes through the core's own classes is reported to the core as an event too.
    public static void reportException(Context context, Throwable throwable) {
        // Unwraps a CrashEvent to check the original stack, but passes the wrapper to
        // buildCrashJson so that the thread, tags and ANR flag stay in the report.
        Throwable origin = throwable instanceof CrashEvent && ((CrashEvent) throwable).getOrigin() != null
                ? ((CrashEvent) throwable).getOrigin() : throwable;
        if (context == null || origin == null) {
            return;
        }
        for (StackTraceElement frame : origin.getStackTrace()) {
            // The first matching frame sends the event once and returns; a stack with no such
            // frame sends nothing.
            if (frame.getClassName().startsWith("cn.jiguang.")) {
                JCoreManager.onEvent(context, "CrashInfo", 14, null, null, buildCrashJson(context, throwable));
                return;
            }
        }
    }
}
