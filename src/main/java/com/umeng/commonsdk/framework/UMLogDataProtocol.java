package com.umeng.commonsdk.framework;

import org.json.JSONObject;

/** A module's handler for the events it sends through {@link UMWorkDispatch}. */
public interface UMLogDataProtocol {
    JSONObject setupReportData(long time);

    void workEvent(Object data, int type);

    void removeCacheData(Object data);
}
