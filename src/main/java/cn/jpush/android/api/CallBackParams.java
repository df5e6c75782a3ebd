package cn.jpush.android.api;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/** One pending tag, alias, property or mobile request: what was asked and who waits for the answer. */
public class CallBackParams implements Serializable {
    public String alias;
    public Set<String> tags;
    public Map<String, Object> pros;
    public transient TagAliasCallback tagAliasCallBack;
    public int sequence;
    public int protoType;
    public int action;
    public long time = System.currentTimeMillis();

    public boolean isTimeOut(long timeout) {
        return System.currentTimeMillis() - time > timeout;
    }

    @Override
    public String toString() {
        return "CallBackParams{sequence=" + sequence + ", alias='" + alias + "', tags=" + tags + ", pros=" + pros
                + ", protoType=" + protoType + ", action=" + action + '}';
    }
}
