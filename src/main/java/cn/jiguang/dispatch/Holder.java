/*
 * Holds the single PacketSender, created when getInstance first reads it.
 */
package cn.jiguang.dispatch;

final class Holder {
    static final PacketSender INSTANCE = new PacketSender();
}
