package cn.jiguang.event;

final class InstanceHolder {
    static final EventReporter2 INSTANCE = new EventReporter2();
}
