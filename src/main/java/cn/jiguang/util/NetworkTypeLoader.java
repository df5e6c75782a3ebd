/*
 * Collects the network type from DeviceInfo.getNetworkType and keeps String values in the owner's
 * networkType field, which getValue returns; a non-String value passed to setValue leaves the
 * field unchanged.
 */
package cn.jiguang.util;

import cn.jiguang.config3.ValueAccessor;

class NetworkTypeLoader extends ValueAccessor {
    final DeviceInfo this$0;

    NetworkTypeLoader(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.networkType = (String) obj;
        }
    }

    @Override
    public Object collect() {
        return this.this$0.getNetworkType();
    }

    @Override
    public Object getValue() {
        return this.this$0.networkType;
    }
}
