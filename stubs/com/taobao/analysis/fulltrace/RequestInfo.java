/*
 * Stand-in for the traffic analysis SDK's request record (outside code that cannot be had).
 */
package com.taobao.analysis.fulltrace;

public class RequestInfo {
    public String host;
    public String bizId;
    public String url;
    public int retryTimes;
    public String netType;
    public String protocolType;
    public int ret;
    public boolean isCbMain;
    public boolean isReqMain;
    public boolean isReqSync;
    public String netErrorCode;
    public String pTraceId;
    public long netReqStart;
    public long netReqServiceBindEnd;
    public long netReqProcessStart;
    public long netReqSendStart;
    public long netRspRecvEnd;
    public long netRspCbDispatch;
    public long netRspCbStart;
    public long netRspCbEnd;
    public long reqDeflateSize;
    public long reqInflateSize;
    public long rspDeflateSize;
    public long rspInflateSize;
    public long serverRT;
    public long sendDataTime;
    public long firstDataTime;
    public long recvDataTime;
    public long isUrlLaunch;
    public long appLaunchTime;
    public long lastLaunchTime;
    public long deviceLevel;
    public long startType;
    public long bucketInfo;
    public long utBucketId;

    @Override
    public String toString() {
        return host + " " + url + " ret=" + ret + " netErrorCode=" + netErrorCode;
    }
}
