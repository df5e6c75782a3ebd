/*
 * Collects the default time zone's standard offset from UTC as whole hours with a sign prefix and
 * keeps String values in DeviceInfo.timezone for getValue.
 */
package cn.jiguang.util;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.config3.ValueAccessor;

import java.util.TimeZone;

class TimezoneLoader extends ValueAccessor {
    final DeviceInfo this$0;

    TimezoneLoader(DeviceInfo this$0) {
        this.this$0 = this$0;
    }

    @Override
    public void setValue(Object obj) {
        if (obj instanceof String) {
            this.this$0.timezone = (String) obj;
        }
    }

    @Override
    public Object collect() {
        TimeZone timeZone = TimeZone.getDefault();
        // Whole hours of the raw offset from UTC
        long timeZoneInt = timeZone.getRawOffset() / 3600000L;
        String sign = StringDecoder._se_v1("").intern();
        StringBuilder builder = new StringBuilder();
        // Integer division truncates toward zero and ignores daylight saving: UTC+5:30 (19800000
        // ms) gives 5, UTC-3:30 gives -3, and UTC gives 0 with no prefix.
        if (timeZoneInt > 0L) {
            builder.append(StringDecoder._se_v1("").intern());
        } else if (timeZoneInt < 0L) {
            builder.append(sign);
        } else {
            builder.append("");
        }
        // After the number is appended, each occurrence of one decoded string in the result is
        // replaced by the sign string.
        return builder.append(timeZoneInt).toString().replace(StringDecoder._se_v1("").intern(), sign);
    }

    @Override
    public Object getValue() {
        return this.this$0.timezone;
    }
}
