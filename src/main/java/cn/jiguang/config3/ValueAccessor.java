package cn.jiguang.config3;

/**
 * A device value read by collect() and kept by its owner, for CachedValueLoader.
 */
public abstract class ValueAccessor extends CachedValueLoader.ValueAccessor {

    public abstract Object collect();

    @Override
    public Object fetchValue() {
        return collect();
    }
}
