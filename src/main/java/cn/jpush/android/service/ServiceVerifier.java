/*
 * Decides whether a given package can host the push service. It looks the package up along with
 * its declared services, requires its sharedUserId to equal an expected value, then scans the
 * services for a name matching an expected class name, ignoring case. It returns false when the
 * package is missing, the shared user differs, no services are declared, or none matches.
 */
package cn.jpush.android.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.log.LogHelper;

/**
 * 检查指定包的sharedUserId, 以及该包是否声明了推送service
 */
public final class ServiceVerifier {

    /**
     * The permission argument is used as a package name in the lookup.
     */
    public static boolean hasService(Context context, String permission) {
        String tag = Hbec65465._se_v1("").intern();

        ServiceInfo[] pushServices = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo info = packageManager.getPackageInfo(permission, PackageManager.GET_SERVICES);

            String sharedUserId = info.sharedUserId;
            if (!Hbec65465._se_v1("").intern().equals(sharedUserId)) {
                LogHelper.warn(tag,
                        permission + Hbec65465._se_v1("").intern() + sharedUserId);
                return false;
            }
            pushServices = info.services;
        } catch (PackageManager.NameNotFoundException e) {
            //消除程序未安装导致未找到的异常(安全)
        }

        // An uninstalled package leaves pushServices null, as does a package that declares no
        // services, so both cases end here.
        if (pushServices == null) {
            LogHelper.debugIfEnabled(tag,
                    Hbec65465._se_v1("").intern() + permission);
            return false;
        }

        //1.check service
        for (int i = 0; i < pushServices.length; i++) {
            LogHelper.debugIfEnabled(tag,
                    Hbec65465._se_v1("").intern() + pushServices[i].name);

            String serviceName = pushServices[i].name;
            // The service name is matched in full, with case ignored.
            if (Hbec65465._se_v1("").intern().equalsIgnoreCase(serviceName)) {
                return true;
            }
        }

        return false;
    }

}
