/*
 * Background half of loadBoolean: refreshBoolean re-reads the flag key from the target process and
 * updates the cache and preferences.
 */
package cn.jiguang.action;

class RefreshTask implements Runnable {
    final String key;
    final SettingsCache owner;

    RefreshTask(SettingsCache settingsCache, String str) {
        this.owner = settingsCache;
        this.key = str;
    }

    @Override
    public void run() {
        this.owner.refreshBoolean(this.key);
    }
}
