package cn.jpush.android.local;

/** An activity of the push side that the core may show on the push side's behalf. */
public interface ProxyActivityAction {
}
