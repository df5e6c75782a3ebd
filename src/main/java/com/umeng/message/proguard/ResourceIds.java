/*
 * Resolves integer resource ids by name through reflection on the app's generated resource
 * classes. The static getters delegate to one shared instance. Each lookup loads its class lazily
 * from the resolved package name plus a suffix, caches it, and then readResourceInt reads the
 * named static int field. A failed class load is logged and left null so the next call retries,
 * and readResourceInt turns a missing class or field into Resources.NotFoundException.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.debug.UMLog;
import com.umeng.message.MessageSharedPrefs;
import com.umeng.message.common.UPLog;

public final class ResourceIds {
    private Class idClass;
    private Class styleClass;
    private Class colorClass;
    private Class dimenClass;
    /**
     * Package whose resource classes are searched; it is cached on first use, so a later change in
     * MessageSharedPrefs is not picked up.
     */
    private String cachedPackageName;
    private static final ResourceIds instance = new ResourceIds();

    private ResourceIds() {
    }

    public static int getLayoutId(String name) {
        return instance.lookupLayoutId(name);
    }

    public static int getStringId(String name) {
        return instance.lookupStringId(name);
    }

    public static int getResourceId(String name) {
        return instance.lookupResourceId(name);
    }

    public static int getDrawableId(String name) {
        return instance.lookupDrawableId(name);
    }

    private int lookupLayoutId(String name) {
        // The class is loaded on first use and kept in this field, and the other three lookups
        // each cache their own class the same way.
        if (this.idClass == null) {
            try {
                Class loaded = Class.forName(this.getAppPackageName() + Hbec65465._se_v1("").intern());
                this.idClass = loaded;
            } catch (ClassNotFoundException e) {
                Object[] args = new Object[]{UPLog.getStackTrace(e)};
                String tag = Hbec65465._se_v1("").intern();
                UPLog.w(tag, args);
            }
        }

        // A null idClass reaches readResourceInt, which throws rather than returning a default id.
        return this.readResourceInt(this.idClass, name);
    }

    private int lookupStringId(String name) {
        if (this.styleClass == null) {
            try {
                Class loaded = Class.forName(this.getAppPackageName() + Hbec65465._se_v1("").intern());
                this.styleClass = loaded;
            } catch (ClassNotFoundException e) {
                Object[] args = new Object[]{UPLog.getStackTrace(e)};
                String tag = Hbec65465._se_v1("").intern();
                UPLog.w(tag, args);
            }
        }

        return this.readResourceInt(this.styleClass, name);
    }

    private int lookupResourceId(String name) {
        if (this.colorClass == null) {
            try {
                Class loaded = Class.forName(this.getAppPackageName() + Hbec65465._se_v1("").intern());
                this.colorClass = loaded;
            } catch (ClassNotFoundException e) {
                Object[] args = new Object[]{UPLog.getStackTrace(e)};
                String tag = Hbec65465._se_v1("").intern();
                UPLog.w(tag, args);
                // Unlike the other lookups, this failure is also passed to UMLog.aq together with
                // EndpointConstants.fallbackUrl.
                UMLog.aq(EndpointConstants.fallbackUrl, 0, Hbec65465._se_v1("").intern());
            }
        }

        return this.readResourceInt(this.colorClass, name);
    }

    private int lookupDrawableId(String name) {
        if (this.dimenClass == null) {
            try {
                Class loaded = Class.forName(this.getAppPackageName() + Hbec65465._se_v1("").intern());
                this.dimenClass = loaded;
            } catch (ClassNotFoundException e) {
                Object[] args = new Object[]{UPLog.getStackTrace(e)};
                String tag = Hbec65465._se_v1("").intern();
                UPLog.w(tag, args);
            }
        }

        return this.readResourceInt(this.dimenClass, name);
    }

    private int readResourceInt(Class resourceClass, String name) {
        String suffix = Hbec65465._se_v1("").intern();
        // With no class loaded, the exception message is built from the package name, a separator,
        // the requested name and a suffix.
        if (resourceClass == null) {
            Object[] args = new Object[]{Hbec65465._se_v1("").intern(), name, Hbec65465._se_v1("").intern()};
            String tag = Hbec65465._se_v1("").intern();
            UPLog.e(tag, args);
            StringBuilder builder = new StringBuilder();
            String packageName = this.getAppPackageName();
            builder = builder.append(packageName);
            String separator = Hbec65465._se_v1("").intern();
            StringBuilder withName = builder.append(separator).append(name);
            String message = withName.append(suffix).toString();
            Resources.NotFoundException exception = new Resources.NotFoundException(message);
            throw exception;
        } else {
            try {
                // For a static field, Field.getInt ignores its object argument, so passing the
                // name here has no effect on the value read.
                int value = resourceClass.getField(name).getInt(name);
                return value;
            } catch (Throwable e) {
                StringBuilder builder = new StringBuilder();
                StringBuilder withClass = builder.append(resourceClass.getName());
                String separator = Hbec65465._se_v1("").intern();
                builder = withClass.append(separator).append(name);
                String message = builder.append(suffix).toString();
                throw new Resources.NotFoundException(message);
            }
        }
    }

    private String getAppPackageName() {
        // An empty cached value counts as unset, so the lookup runs again.
        if (!TextUtils.isEmpty(this.cachedPackageName)) {
            return this.cachedPackageName;
        } else {
            Context context = AppContext.getContext();
            MessageSharedPrefs prefs = MessageSharedPrefs.getInstance(context);
            // A package name stored in MessageSharedPrefs takes precedence, and the app's own
            // package name is used only when that is empty.
            String packageName = prefs.getResourcePackageName();
            boolean empty = TextUtils.isEmpty(packageName);
            if (empty) {
                packageName = context.getPackageName();
            }

            this.cachedPackageName = packageName;
            String label = Hbec65465._se_v1("").intern();
            Object[] args = new Object[]{label, packageName};
            String tag = Hbec65465._se_v1("").intern();
            UPLog.i(tag, args);
            return this.cachedPackageName;
        }
    }
}
