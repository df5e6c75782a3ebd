/*
 * Pairs a name with a raw HashMap of properties. toString joins the name and the map's own
 * toString output with interned text from StringDecoder.
 */
package cn.jiguang.ap;

import apkmanager.stringen.v1.StringDecoder;
import common.util.text.helper.StringHelper;

import java.util.HashMap;

public class KeyValueBundle {
    public String name;
    public HashMap properties = new HashMap<>();

    @Override
    public String toString() {
        return StringHelper.newBuilder(StringDecoder._se_v1("").intern())
                .append(name)
                .append(StringDecoder._se_v1("").intern())
                .append(properties)
                .toString();
    }
}
