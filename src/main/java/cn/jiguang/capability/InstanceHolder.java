/*
 * Holds the one CapabilityRegistry, built when this holder class is first initialized.
 */
package cn.jiguang.capability;

final class InstanceHolder {
    static final CapabilityRegistry instance = new CapabilityRegistry();
}
