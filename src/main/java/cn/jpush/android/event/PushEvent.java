package cn.jpush.android.event;

import cn.jpush.android.local.JPushResponse;

/** An event packet the server sends to the push side's location engine (cmd 36). */
public class PushEvent extends JPushResponse {
    public PushEvent(JPushResponse src) {
        super(src.getCmd(), src.getRid(), src.getRquestId(), src.getBody());
    }
}
