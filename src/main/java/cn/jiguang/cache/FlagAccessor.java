package cn.jiguang.cache;

import cn.jiguang.config3.ValueAccessor;

/**
 * A device flag (a Boolean) read by collect() and kept by its owner.
 */
public abstract class FlagAccessor extends ValueAccessor {
}
