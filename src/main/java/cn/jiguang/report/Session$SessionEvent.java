package cn.jiguang.report;

/**
 * What ended or marked a session.
 */
public enum Session$SessionEvent {
    CRASH,
    ANR
}
