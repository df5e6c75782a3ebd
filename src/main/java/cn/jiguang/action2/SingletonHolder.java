/*
 * Holds the one shared EventCache, which is built when this holder class loads.
 */
package cn.jiguang.action2;

final class SingletonHolder {
	static final EventCache instance = new EventCache();
}
