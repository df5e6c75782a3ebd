package cn.jiguang.config3;

import android.content.Context;

/**
 * What runs once a config fetch (CoreManager.fetchConfig) is done.
 */
public interface Action {
    void run(Context context);
}
