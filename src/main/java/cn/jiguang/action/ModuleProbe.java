package cn.jiguang.action;

import android.content.Context;
import android.text.TextUtils;

/**
 * Which of the core's modules the app carries, found by their classes. Module one is the push module
 * (cn.jpush.android); modules two, five and eight are modules that this build does not hold.
 */
public class ModuleProbe {
    private static final ModuleProbe instance = new ModuleProbe();
    private static final String MODULE_ONE = "cn.jpush.android.action.PushActionHandler";

    private final boolean moduleOne;

    private ModuleProbe() {
        moduleOne = present(MODULE_ONE);
    }

    public static ModuleProbe getInstance() {
        return instance;
    }

    private static boolean present(String className) {
        try {
            Class.forName(className, false, ModuleProbe.class.getClassLoader());
            return true;
        } catch (Throwable e) {
            return false;
        }
    }

    public boolean isModuleOneEnabled() {
        return moduleOne;
    }

    public boolean isModuleTwoEnabled() {
        return false;
    }

    // The core can run its service: the manifest declares it.
    public boolean isReady(Context context) {
        return !TextUtils.isEmpty(ProbeHelper.getServiceClassName(context));
    }

    public static boolean isOnlyModuleOne() {
        return instance.moduleOne;
    }

    public static boolean isOnlyModuleFive() {
        return false;
    }

    public static boolean isOnlyModuleEight() {
        return false;
    }
}
