package cn.jiguang.common.app.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cn.jiguang.filelog.Logger2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

/**
 * The installed apps that the core's config and location checks look at (kept from the last scan),
 * the app config value that the core config sets, and the splitting of a report array into parts
 * small enough for one upload.
 */
public class AppHelper {
    private static final String TAG = "AppHelper";
    private static final AppHelper instance = new AppHelper();
    // one upload part stays under this many characters of JSON
    private static final int MAX_PART_LENGTH = 40960;
    public static int defaultValue = 0;
    public static int value = defaultValue;
    private static volatile List<PackageInfo> installedPackages = Collections.emptyList();

    public static AppHelper getInstance() {
        return instance;
    }

    // The apps found by the last scan, none before it.
    public List getItems(Context context) {
        return installedPackages;
    }

    public static List<PackageInfo> getInstalledPackages() {
        return installedPackages;
    }

    public static List getPackages(Context context, boolean withServices, boolean includeSystem) {
        try {
            PackageManager pm = context.getPackageManager();
            List<PackageInfo> all = pm.getInstalledPackages(withServices ? PackageManager.GET_SERVICES : 0);
            List<PackageInfo> list = new ArrayList<PackageInfo>();
            for (PackageInfo info : all) {
                boolean system = info.applicationInfo != null && (info.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
                if (includeSystem || !system) {
                    list.add(info);
                }
            }
            installedPackages = list;
            return list;
        } catch (Throwable e) {
            Logger2.warn(TAG, "get packages failed: " + e);
            return null;
        }
    }

    public static ArrayList<JSONArray> splitArray(JSONArray array) {
        ArrayList<JSONArray> parts = new ArrayList<JSONArray>();
        if (array == null) {
            return parts;
        }
        JSONArray part = new JSONArray();
        int length = 2;
        for (int i = 0; i < array.length(); i++) {
            Object item = array.opt(i);
            int itemLength = String.valueOf(item).length() + 1;
            if (part.length() > 0 && length + itemLength > MAX_PART_LENGTH) {
                parts.add(part);
                part = new JSONArray();
                length = 2;
            }
            part.put(item);
            length += itemLength;
        }
        if (part.length() > 0) {
            parts.add(part);
        }
        return parts;
    }
}
