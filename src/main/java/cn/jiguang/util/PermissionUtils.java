/*
 * Answers permission questions for the running app. hasPermission decides whether one permission
 * is granted now, filterDeniedPermissions applies it across a list to collect the denied ones, and
 * requestsPermission checks whether the package declares the permission at all. Failures inside
 * the checks are logged and reported as not granted or not declared.
 */
package cn.jiguang.util;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import cn.jiguang.filelog.Logger2;
import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 功能说明: 主要判断特定本地权限、或者自己有没有申请过和获取这些权限
 */
public class PermissionUtils {

    /**
     * A null or empty input gives null, not an empty list; otherwise a new list keeps input order
     * and duplicates, e.g. [CAMERA, CAMERA] with CAMERA denied gives both entries.
     */
    public static List filterDeniedPermissions(Context context, List<String> permissions) {
        if (permissions == null || permissions.size() == 0) return null;
        ArrayList deniedList = new ArrayList();
        Iterator<String> iterator = permissions.iterator();
        while (true) {
            if (!iterator.hasNext()) return deniedList;
            String permission = iterator.next();
            if (!hasPermission(context, permission)) deniedList.add(permission);
        }
    }

    /**
     * Starts true, so below API 23 every permission counts as granted without a check.
     */
    public static boolean hasPermission(Context context, String permission) {
        boolean ret = true;
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
                //动态权限检查
                if (context.getApplicationInfo().targetSdkVersion
                        >= android.os.Build.VERSION_CODES.M) {
                    ret = context.checkSelfPermission(permission)
                            == PackageManager.PERMISSION_GRANTED;
                } else {
                    // Apps targeting below API 23 get permissions at install, so the app-op mode
                    // decides instead; a permission with no op keeps true, and only MODE_ALLOWED
                    // counts as granted.
                    String op = AppOpsManager.permissionToOp(permission);
                    if (op != null) {
                        AppOpsManager aom = (AppOpsManager) context
                                .getSystemService(StringDecoder._se_v1("").intern());
                        int mode = aom.noteProxyOpNoThrow(op,
                                context.getPackageName());
                        ret = mode == AppOpsManager.MODE_ALLOWED;
                    }
                }
            }
        } catch (Throwable e) {
            // Any throwable, such as a null AppOpsManager, reports the permission as not granted
            // and is logged.
            ret = false;
            StringHelper.logException(e, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), StringDecoder._se_v1("").intern());
        }
        return ret;
    }

    /**
     * 通过包信息判断是否请求过该权限
     */
    public static boolean requestsPermission(Context context, String permission) {
        if (context == null || TextUtils.isEmpty(permission)) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        try {
            PackageInfo mPackageInfo = PackageInfoHelper.getOwnPackageInfo(context, PackageManager.GET_PERMISSIONS);
            if (mPackageInfo != null) {
                String[] requestPermissions = mPackageInfo.requestedPermissions;
                // requestedPermissions is null when the app declares none; the loop then throws,
                // and the catch logs a warning and falls through to false.
                for (String requestPermission : requestPermissions) {
                    if (permission.equals(requestPermission)) {
                        return true;
                    }
                }
            }
        } catch (Throwable e) {
            String tag = StringDecoder._se_v1("").intern();
            String strBuilder = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString();
            Logger2.warnQuiet(tag, strBuilder);
        }
        return false;
    }
}
