package com.umeng.commonsdk.framework;

import android.content.Context;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Builds the envelopes the modules upload: the header and body with their path, type and version,
 * written as one file into the envelope folder, from which the common sender takes them.
 * Also reads the imprint, the settings the log server hands back.
 */
public class UMEnvelopeBuild {
    public static final String KEY_ERROR = "exception";
    public static final String ENVELOPE_DIR = "um_envelopes";
    private static final String IMPRINT_PREFS = "umeng_imprint";

    public static JSONObject buildEnvelopeWithExtHeader(Context context, JSONObject header, JSONObject body,
                                                        String path, String type, String version) {
        JSONObject result = new JSONObject();
        try {
            if (context == null || header == null || body == null) {
                result.put(KEY_ERROR, 110);
                return result;
            }
            JSONObject envelope = new JSONObject();
            envelope.put("header", header);
            envelope.put("content", body);
            envelope.put("path", path);
            envelope.put("type", type);
            envelope.put("version", version);
            File dir = new File(context.getFilesDir(), ENVELOPE_DIR);
            if (!dir.exists() && !dir.mkdirs()) {
                result.put(KEY_ERROR, 111);
                return result;
            }
            String name = System.currentTimeMillis() + "_" + System.nanoTime() + ".env";
            try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
                out.write(envelope.toString().getBytes("UTF-8"));
            }
            result.put("envelope", name);
        } catch (Throwable t) {
            try {
                result.put(KEY_ERROR, 112);
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    public static String imprintProperty(Context context, String key, String defaultValue) {
        if (context == null) {
            return defaultValue;
        }
        return context.getSharedPreferences(IMPRINT_PREFS, Context.MODE_PRIVATE).getString(key, defaultValue);
    }
}
