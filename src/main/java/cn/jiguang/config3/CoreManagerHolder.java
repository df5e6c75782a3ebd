package cn.jiguang.config3;

/**
 * Holds the one CoreManager.
 */
class CoreManagerHolder {
    static final CoreManager instance = new CoreManager();
}
