package cn.jpush.android.api;

import java.util.Set;

/** The app's callback for a tag or alias request (old-style API). */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
