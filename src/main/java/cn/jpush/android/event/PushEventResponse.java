package cn.jpush.android.event;

import cn.jpush.android.local.JPushResponse;

/** The server's reply to a request of the push side's location engine (cmd 37). */
public class PushEventResponse extends JPushResponse {
    public PushEventResponse(JPushResponse src) {
        super(src.getCmd(), src.getRid(), src.getRquestId(), src.getBody());
    }
}
