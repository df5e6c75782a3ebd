/*
 * Produces a persistent device id. A cached, Base64-encoded id is reused if it passes validation.
 * Otherwise candidates are tried in order: two device properties, then an id from preferences or a
 * shared id file, then a random UUID. The chosen id is cached. The preference entries aj, ak and
 * az carry state between calls, and e writes the same id to both ak and the id file.
 */
package cn.jiguang.bk;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.f;
import cn.jiguang.util.i;
import cn.jiguang.util.p;
import cn.jiguang.util.v;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

public class e {

    // Ids starting with one of these prefixes are rejected
    private static List a = new ArrayList();

    static {
        a.add(Hbec65465._se_v1("").intern());
        a.add(Hbec65465._se_v1("").intern());
        a.add(Hbec65465._se_v1("").intern());
        a.add(Hbec65465._se_v1("").intern());
    }

    public static String a(Context context) {

        // The cached id is stored Base64-encoded
        String deviceId = (String) cn.jiguang.e.b_2.a(context, cn.jiguang.e.a_2.aj());
        if (!TextUtils.isEmpty(deviceId)) {
            deviceId = new String(Base64.decode(deviceId, Base64.NO_WRAP));
        }
        // A cached value is returned only if it passes the same validation as fresh candidates;
        // otherwise a new id is derived.
        if (a(deviceId)) {
            return deviceId;
        }
        deviceId = b(context);
        // An empty result is not cached, so the next call derives the id again.
        if (!TextUtils.isEmpty(deviceId)) {
        	cn.jiguang.e.b_2.a(context,  new cn.jiguang.e.a_2[] {
                    cn.jiguang.e.a_2.aj().a((Object) Base64.encodeToString(deviceId.getBytes(), Base64.NO_WRAP)) });
        }
        return deviceId;
    }

    private static boolean a(String deviceId) {
        if (!v.h(deviceId)) {
            return false;
        }
        // For example, a nine-character id is rejected even when v.h accepts it.
        if (deviceId.length() < 10) {
            return false;
        }
        // The prefix check rejects any id that begins with one of the four strings loaded in the
        // static block.
        for (String prefix : (List<String>) a) {
            if (deviceId.startsWith(prefix)) {
                return false;
            }
        }
        return true;
    }

    // Tries two device properties first, then the stored or generated id
    private static String b(Context ctx) {
        String deviceId = "";
        try {
            String uuid = a_2.a(ctx).p;
            if (a(uuid)) {
                deviceId = uuid;
            } else {
                String sn = a_2.a(ctx).i;
                // The second property is also rejected when, lowercased, it equals one fixed
                // string.
                if (a(sn) && ! Hbec65465._se_v1("").intern().equals(sn.toLowerCase(Locale.getDefault()))) {
                    deviceId = sn;
                } else {
                    uuid = c(ctx);
                    if (a(uuid)) {
                        deviceId = uuid;
                    }
                }
            }
        } catch (Exception e) {
            // On any exception the result comes from d directly, so c's fixed default is never
            // used on this path, and an invalid result becomes an empty string.
            f.d( Hbec65465._se_v1("").intern(), "",e);
            deviceId = d(ctx);
            if (a(deviceId)) {
                return deviceId;
            }
            return "";
        }
        return deviceId;
    }

    private static String c(Context ctx) {
        String uuid = d(ctx);
        if (uuid == null) {
            uuid =  Hbec65465._se_v1("").intern();
        }
        return uuid;
    }

    private static String d(Context context) {
        f.c( Hbec65465._se_v1("").intern(),  Hbec65465._se_v1("").intern());
        String uuid = (String) cn.jiguang.e.b_2.b(context, cn.jiguang.e.a_2.az());

        // An az entry already written by g short-circuits every later step.
        if (!v.a(uuid)) {
            return uuid;
        }
        // When this check fails, the shared id file is never read or written.
        if (!cn.jiguang.bv.a_2.d()) {
            return g(context);
        }

        uuid = (String) cn.jiguang.e.b_2.a(context, cn.jiguang.e.a_2.ak());
        if (TextUtils.isEmpty(uuid)) {
            // On API 23 and above, both runtime permissions must be granted before the shared file
            // is used.
            if (Build.VERSION.SDK_INT >= 23) {
                // Both permissions are required to use the shared id file
                if (p.a(context, Hbec65465._se_v1("").intern()) && p.a(context,  Hbec65465._se_v1("").intern())) {
                    uuid = e(context);
                } else {
                    return g(context);
                }
            } else {
                uuid = e(context);
            }
        }
        return uuid;
    }

    // Reads the id from the id file, otherwise generates one and writes it to the prefs and the file
    private static String e(Context context) {
        String deviceId = f(context);

        File idFile = null;
        // When f returns null or v.a rejects the path, idFile stays null and is still passed to
        // i.c and i.b.
        if (!v.a(deviceId)) {
            idFile = new File(deviceId);
        }

        deviceId = i.c(idFile);
        if (!TextUtils.isEmpty(deviceId)) {
        	cn.jiguang.e.b_2.a(context, new cn.jiguang.e.a_2[]{
                    cn.jiguang.e.a_2.ak().a((Object) deviceId) });
            f.f( Hbec65465._se_v1("").intern(),  Hbec65465._se_v1("").intern() + deviceId);
            return deviceId;
        }

        // nameUUIDFromBytes is deterministic, so two calls in the same millisecond produce the
        // same seed UUID.
        String seedUuid = UUID.nameUUIDFromBytes(("" + System.currentTimeMillis()).getBytes()).toString();
        deviceId = v.k(seedUuid);
        cn.jiguang.e.b_2.a(context, new cn.jiguang.e.a_2[]{
                cn.jiguang.e.a_2.ak().a((Object) deviceId) });
        i.b(idFile, deviceId);
        return deviceId;
    }

    private static String f(Context context) {
        String dir = cn.jiguang.bv.a_2.g(context);
        return TextUtils.isEmpty(dir) ? null : c.a.a.a.a_2.m(dir,  Hbec65465._se_v1("").intern());
    }

    // Falls back to a random UUID kept in the prefs
    private static String g(Context context) {
        final cn.jiguang.e.a_2 uuidKey = cn.jiguang.e.a_2.az();
        String uuid = (String) cn.jiguang.e.b_2.b(context, uuidKey);

        // A UUID is generated only when none is stored; later calls return the stored one.
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            cn.jiguang.e.b_2.a(context, new cn.jiguang.e.a_2[] {
                    uuidKey.a((Object) uuid) });
        }
        return uuid;
    }
}
