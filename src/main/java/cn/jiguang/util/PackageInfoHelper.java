/*
 * Looks up Android PackageInfo for the running app or for another package, with static caches in
 * front of the PackageManager. A caller enters through getOwnPackageInfo, getPackageInfo2 or
 * queryPackageInfo; queryPackageInfo may first ask the package manager service over a raw Binder
 * transaction, and falls back to getPackageInfoCached when that gives nothing.
 * getPackageInfoCached sends the app's own package to the synchronized getSelfPackageInfo, which
 * keeps one wide result plus results per flag. Other packages are cached per flag only when their
 * name is already a key in packageMapCache, and two feature switches must allow the query.
 */
package cn.jiguang.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.StringDecoder;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.capability.ActionPolicy;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Set;

/**
 * <p/>
 * 功能说明:
 * 1、获取应用自身包信息，可通过系统服务或包管理器获得
 * 2、通过包管理器获取其他应用的包信息
 * <p/>
 */
public class PackageInfoHelper {
    /**
     * Maps a package name to a HashMap of flag to PackageInfo; only names already present as keys
     * get results stored, so the static block below acts as a registration list.
     */
    private static HashMap packageMapCache = new HashMap();


    static {
        // Registers a key with a null map, so that package is cached after its first query while
        // unregistered names are queried every time.
        packageMapCache.put(StringDecoder._se_v1("").intern(), null);
    }




    /**
     * Service interface object obtained once by reflection in getPackageInfoFromService and reused
     * for every later transaction.
     */
    private static Object packageManagerProxy = null;

    //自身包信息缓存
    private static PackageInfo selfInfo = null;

    //缓存的本应用包名
    private static String cachedPackageName = "";

    //查询自身包信息时已使用的flag集合
    private static int grantedFlags = 0;

    //由myUid通过反射换算得到的值的缓存
    private static int cachedUidValue = Integer.MIN_VALUE;

    /**
     * Calls a static int method, found by reflection on Base64-decoded class and method names,
     * with Process.myUid(). Integer.MIN_VALUE means not yet computed.
     */
    private static int resolveUid() {
        // On failure or on API below 17 the result is 0 and nothing is cached, so the reflective
        // lookup is tried again on the next call.
        if (cachedUidValue == Integer.MIN_VALUE) {
            if (android.os.Build.VERSION.SDK_INT >= 17) {
                try {
                    Class<?> targetClass = Class.forName(new String(Base64.decode(StringDecoder._se_v1("").intern(),
                            Base64.DEFAULT)));
                    Method convertMethod = targetClass.getDeclaredMethod(new String(Base64.decode(StringDecoder._se_v1("").intern(),
                            Base64.DEFAULT)), new Class[]{int.class});
                    convertMethod.setAccessible(true);
                    cachedUidValue = (Integer) (convertMethod.invoke(targetClass,
                            new Object[]{android.os.Process.myUid()}));
                } catch (Throwable ignored) {
                    // 失败时不缓存，下次再试
                    return 0;
                }
            } else {
                return 0;
            }

        }
        return cachedUidValue;
    }

    //按flag缓存的自身包信息
    private static final HashMap flagInfoCache = new HashMap();

    /**
     * 从缓存中获取自身包信息：已用flag与所查flag有交集时返回全量包信息，否则按flag查找单独缓存的包信息
     */
    private static PackageInfo getCachedInfo(int flag) {
        PackageInfo info = selfInfo;
        // Any overlap is enough: with GET_ACTIVITIES already granted, a query for
        // GET_ACTIVITIES|GET_CONFIGURATIONS still returns the wide cached info.
        if (info != null && (flag == 0 || (grantedFlags & flag) != 0)) {
            return info;
        }
        if (flagInfoCache.containsKey(Integer.valueOf(flag)) && flagInfoCache.get(Integer.valueOf(flag)) != null) {
            return (PackageInfo) flagInfoCache.get(Integer.valueOf(flag));
        }
        // A flag of 0 asks for no extra data, so any result cached under some other flag can serve
        // it.
        if (flag == 0 && flagInfoCache.size() > 0) {
            Set<Integer> keys = flagInfoCache.keySet();
            for (Integer f : keys) {
                info = (PackageInfo) flagInfoCache.get(f.intValue());
                if (info != null) return info;
            }
        }
        return null;
    }


    /**
     * 获得当前应用的包信息
     *
     * @see #getPackageInfo2(Context, String, int)
     */
    public static PackageInfo getOwnPackageInfo(Context context, int flag) {
        String strPackageName = getCachedPackageName(context);
        return getPackageInfo2(context, strPackageName, flag);
    }

    /**
     * 获得指定包的包信息的方法
     */
    public static PackageInfo getPackageInfo2(Context context, String packageName, int flag) {
        return queryPackageInfo(context,packageName,flag,false);
    }

    public static PackageInfo queryPackageInfo(Context context, String packageName,int flag,boolean enableSystemService){
        // Consulted on every call, even when enableSystemService already forces the service path.
        boolean serviceQueryEnabled = isFeatureEnabled(context, 1109, true);
        PackageInfo info=null;
        // The raw service path is taken when the caller forces it, or on API 33 and above while
        // feature 1109 is on.
        if (enableSystemService || (serviceQueryEnabled && android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU)) {
            info=getPackageInfoFromService(packageName,flag);
        }
        if (info!=null) {
            return info;
        }

        // A null from the service, whether the package was not found or the call failed, falls
        // through to the PackageManager path.
        return getPackageInfoCached(context, packageName, flag);
    }

    public static PackageInfo getPackageInfoFromService(String packageName,int flag) {
        PackageInfo ret = null;
        try{
            if (packageManagerProxy == null) {
                String strClass = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
                String methodName = new String(Base64.decode(StringDecoder._se_v1("").intern(), Base64.DEFAULT));
                Method method = Class.forName(strClass).getMethod(methodName);
                packageManagerProxy = method.invoke(null);
            }
            // Builds the call by hand. The interface token, package name, flags written as a long
            // and the resolveUid value are sent in that order, with transaction code 3.
            IBinder target = ((IInterface) packageManagerProxy).asBinder();

            Parcel source = Parcel.obtain();
            Parcel reply = Parcel.obtain();
            source.writeInterfaceToken(target.getInterfaceDescriptor());

            source.writeString(packageName);
            source.writeLong(flag);
            source.writeInt(resolveUid());
            target.transact(3, source, reply, 0);
            // Throws any exception the remote side wrote into the reply; the catch below turns it
            // into a null result.
            reply.readException();
            // A non-zero int marks that a PackageInfo follows in the reply; zero leaves the result
            // null.
            if (reply.readInt() != 0) {
                ret = PackageInfo.CREATOR.createFromParcel(reply);
            }
            reply.recycle();
            source.recycle();

        }catch (Throwable e){}
        return ret;
    }

    public static String getCachedPackageName(Context context) {
        // Reads the context only once; later calls return the stored name whatever context they
        // pass.
        if (!TextUtils.isEmpty(cachedPackageName)) return cachedPackageName;
        cachedPackageName = context.getPackageName();
        return cachedPackageName;
    }

    /**
     * @param featureId      功能开关id
     * @param defaultEnabled 默认是否开启
     */
    public static boolean isFeatureEnabled(Context context,int featureId,boolean defaultEnabled){
        return ActionPolicy.getInstance().checkAndRecord(featureId,defaultEnabled);
    }


    /**
     * 获取自身包信息：优先查询缓存；首次查询使用扩展后的flag，之后将新的flag合并到已用flag中查询；
     * 失败时退回只用传入的flag查询，并按flag缓存
     */
    private static synchronized PackageInfo getSelfPackageInfo(Context context, int flag) {
        // Synchronized because it reads and writes selfInfo, grantedFlags and flagInfoCache
        // together.
        PackageInfo info = null;
        String pkgname = getCachedPackageName(context);
        try {
            info = getCachedInfo(flag);
            if (info != null) return info;

            Logger2.debug(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            //如果之前已经获取到了正确的全量flag，则直接使用后续获取
            int tempFlag = flag;
            // The first uncached query asks for a broad set of components, signatures, metadata
            // and permissions, so later queries for any of those bits hit selfInfo. After that
            // only the new flag is added. Example: the first call with flag 0 grants that broad
            // set; a later GET_CONFIGURATIONS misses the cache and queries with the broad set plus
            // GET_CONFIGURATIONS.
            if (grantedFlags == 0) {
                tempFlag = flag
                        | PackageManager.GET_ACTIVITIES
                        | PackageManager.GET_RECEIVERS
                        | PackageManager.GET_SERVICES
                        | PackageManager.GET_PROVIDERS
                        | PackageManager.GET_SIGNATURES
                        | PackageManager.GET_META_DATA
                        | PackageManager.GET_PERMISSIONS;
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                    tempFlag = tempFlag | PackageManager.GET_SIGNING_CERTIFICATES;
                }
            }
            grantedFlags = grantedFlags|tempFlag;

            // Always queries with the whole accumulated flag set, so selfInfo can answer every
            // flag granted so far.
            info = context.getPackageManager().getPackageInfo(pkgname, grantedFlags);
            if (info == null) {
                Logger2.warn(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                // A null wide result is retried with only the requested flag, and that result goes
                // into flagInfoCache, not selfInfo.
                info = context.getPackageManager().getPackageInfo(pkgname, flag);
                if (info == null) {
                    return info;
                }
                flagInfoCache.put(flag, info);
                Logger2.debug(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + flag);
            } else {
                selfInfo = info;
                Logger2.debug(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + flag + StringDecoder._se_v1("").intern() + grantedFlags);
            }
            return info;
        } catch (Throwable e) {
            Logger2.warn(StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern() + e.getMessage());
            try {
                Logger2.debug(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern());
                // After an exception, such as the wide query failing, retries with only the
                // caller's flag.
                info = context.getPackageManager().getPackageInfo(pkgname, flag);
                if (info == null) {
                    Logger2.warn(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                    return info;
                } else {
                    flagInfoCache.put(flag, info);
                    Logger2.debug(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern() + flag);
                    return info;
                }
            } catch (Throwable exp) {
                Logger2.warn(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + exp.getMessage());
                return info;
            }
        }
    }

    /**
     * 若传入的包是当前包，则调用获取自身包信息的方法；
     * 否则在功能开关允许时通过包管理器查询，并对已登记的包名按flag缓存查询结果
     */
    public static PackageInfo getPackageInfoCached(Context context, String packageName, int flag) {
        String tag = StringDecoder._se_v1("").intern();
        // Negative flags, an empty name or a null context are rejected before any lookup.
        if (context == null || TextUtils.isEmpty(packageName) || flag < 0) {
            Logger2.warn(tag,
                    StringDecoder._se_v1("").intern());
            return null;
        }
        HashMap flagMap;
        try {
            //包名中带有分隔符时，只取分隔符之前的部分
            int firstSplitindex = packageName.indexOf(StringDecoder._se_v1("").intern());
            // Only a separator after the first character trims the name; one at index 0 leaves the
            // name unchanged.
            if (firstSplitindex > 0) {
                String tempPackageName = packageName.substring(0, firstSplitindex);
                Logger2.warn(tag,
                        StringDecoder._se_v1("").intern() + packageName + StringDecoder._se_v1("").intern() + tempPackageName);
                packageName = tempPackageName;
            }

            //如果是本包，使用本包的方法
            if (TextUtils.equals(getCachedPackageName(context), packageName))
                return getSelfPackageInfo(context, flag);

            //功能开关关闭时不获取其他应用的包信息
            if (!isFeatureEnabled(context,1105,true)){
                return null;
            }

            if (!isFeatureEnabled(context,1100, true)) {
                return null;
            }

            flagMap = (HashMap) packageMapCache.get(packageName);
        } catch (Throwable e) {
            Logger2.warn(tag,
                    StringDecoder._se_v1("").intern() + e.getMessage());
            return null;
        }
        // Used only inside log messages.
        String separator = StringDecoder._se_v1("").intern();
        try {
            PackageInfo info = null;
            if (flagMap != null) {
                info = (PackageInfo) flagMap.get(flag);
                if (info != null) {
                    //空包信息是查询失败时的占位
                    if (TextUtils.isEmpty(info.packageName)) {
                        info = null;
                    }
                    Logger2.debug(tag,
                            StringDecoder._se_v1("").intern() + packageName + separator + flag
                                    + StringDecoder._se_v1("").intern() + info);
                    return info;
                }
            }
            try {
                // Failures are ignored here and leave info null, which is then cached as a
                // placeholder.
                info = context.getPackageManager().getPackageInfo(packageName, flag);
            } catch (Throwable ignored) {
            }
            //仅对已登记的包名缓存结果，查询不到时以空包信息占位
            if (packageMapCache.containsKey(packageName)) {
                // A fresh map replaces the old one, so only the latest flag per package stays
                // cached. Example: querying flags 0 and then 64 keeps only 64, so a second query
                // with 0 goes to the PackageManager again.
                HashMap newFlagMap = new HashMap();
                newFlagMap.put(flag, info == null ? new PackageInfo() : info);
                packageMapCache.put(packageName, newFlagMap);
                Logger2.debug(tag,
                        StringDecoder._se_v1("").intern() + packageName + separator + flag);
            }
            return info;
        } catch (Throwable e) {
            Logger2.warn(tag,
                    StringDecoder._se_v1("").intern() + e.getMessage());
        }
        return null;
    }
}
