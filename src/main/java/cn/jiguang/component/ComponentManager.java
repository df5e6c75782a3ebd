package cn.jiguang.component;

import android.content.Context;

import cn.jiguang.config.PackageHelper;

/**
 * The server's component command: turns the app's own SDK components on.
 */
public class ComponentManager {
    private static final ComponentManager instance = new ComponentManager();

    public static ComponentManager getInstance() {
        return instance;
    }

    public Integer getVersion() {
        return 1;
    }

    public void start(Context context) {
        PackageHelper.setComponentsEnabled(context, true);
    }
}
