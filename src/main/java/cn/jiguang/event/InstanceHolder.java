package cn.jiguang.event;

final class InstanceHolder {
    static final EventReporter INSTANCE = new EventReporter();
}
