/*
 * Holds the single shared ThirdPushManager2, created when this holder class is first initialised.
 */
package cn.jpush.android.dispatch;

final class SingletonHolder {

    static final ThirdPushManager2 instance = new ThirdPushManager2();
    
}
