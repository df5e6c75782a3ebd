/*
 * Adapts network request statistics to the full trace analysis library: createRequest gets a
 * request id, commitRequest copies a RequestStatistic into a RequestInfo under that id, and
 * getSceneInfo gathers launch and device details. The constructor probes for a class and sets the
 * SceneIdentifier context. Only if both succeed is enabled true, and every method checks it first
 * and returns null or does nothing otherwise.
 */
package anet.channel.trace;

import android.text.TextUtils;

import anet.channel.GlobalAppRuntimeInfo;
import anet.channel.fulltrace.IFullTraceAnalysis;
import anet.channel.fulltrace.SceneInfo;
import anet.channel.statist.RequestStatistic;
import anet.channel.util.ALog;

import apkmanager.stringen.v1.Hbec65465;

import com.taobao.analysis.abtest.ABTestCenter;
import com.taobao.analysis.fulltrace.FullTraceAnalysis;
import com.taobao.analysis.fulltrace.RequestInfo;
import com.taobao.analysis.scene.SceneIdentifier;

public class FullTraceReporter implements IFullTraceAnalysis {
    private boolean enabled;

    public FullTraceReporter() {
        try {
            // The context must be set before getSceneInfo reads SceneIdentifier, and a failure in
            // either step disables every method.
            Class.forName(Hbec65465._se_v1("").intern());
            com.taobao.analysis.scene.SceneIdentifier.setContext(GlobalAppRuntimeInfo.getContext());
            enabled = true;
        } catch (Exception e) {
            enabled = false;
            ALog.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), null);
        }
    }

    @Override
    public void commitRequest(String requestId, RequestStatistic requestStatistic) {
        // Skips the commit when disabled, when the statistic is null, or when the id is null or
        // empty.
        if (enabled && requestStatistic != null && !TextUtils.isEmpty(requestId)) {
            RequestInfo info = new RequestInfo();
            info.host = requestStatistic.host;
            info.bizId = requestStatistic.bizId;
            info.url = requestStatistic.url;
            info.retryTimes = requestStatistic.retryTimes;
            info.netType = requestStatistic.netType;
            info.protocolType = requestStatistic.protocolType;
            info.ret = requestStatistic.ret;
            // Always reported as false, whatever the statistic holds.
            info.isCbMain = false;
            info.isReqMain = requestStatistic.isReqMain;
            info.isReqSync = requestStatistic.isReqSync;
            // The numeric status code becomes text, for example 404 becomes "404".
            info.netErrorCode = String.valueOf(requestStatistic.statusCode);
            info.pTraceId = requestStatistic.pTraceId;
            info.netReqStart = requestStatistic.netReqStart;
            // Several fields are renamed here: reqServiceTransmissionEnd becomes
            // netReqServiceBindEnd, reqStart becomes netReqProcessStart, and rspEnd becomes
            // netRspRecvEnd.
            info.netReqServiceBindEnd = requestStatistic.reqServiceTransmissionEnd;
            info.netReqProcessStart = requestStatistic.reqStart;
            info.netReqSendStart = requestStatistic.sendStart;
            info.netRspRecvEnd = requestStatistic.rspEnd;
            info.netRspCbDispatch = requestStatistic.rspCbDispatch;
            info.netRspCbStart = requestStatistic.rspCbStart;
            info.netRspCbEnd = requestStatistic.rspCbEnd;
            // Each size adds the header and body parts, for example a 200-byte header and a
            // 1000-byte body give 1200.
            info.reqDeflateSize = requestStatistic.reqHeadDeflateSize + requestStatistic.reqBodyDeflateSize;
            info.reqInflateSize = requestStatistic.reqHeadInflateSize + requestStatistic.reqBodyInflateSize;
            info.rspDeflateSize = requestStatistic.rspHeadDeflateSize + requestStatistic.rspBodyDeflateSize;
            info.rspInflateSize = requestStatistic.rspHeadInflateSize + requestStatistic.rspBodyInflateSize;
            info.serverRT = requestStatistic.serverRT;
            info.sendDataTime = requestStatistic.sendDataTime;
            info.firstDataTime = requestStatistic.firstDataTime;
            // recDataTime on the statistic maps to recvDataTime on the info.
            info.recvDataTime = requestStatistic.recDataTime;
            FullTraceAnalysis.getInstance().commitRequest(requestId, Hbec65465._se_v1("").intern(), info);
        }
    }

    @Override
    public String createRequest() {
        if (enabled) {
            // Returns null when disabled. commitRequest ignores a null id, so passing that result
            // back produces no commit.
            return FullTraceAnalysis.getInstance().createRequest(Hbec65465._se_v1("").intern());
        }
        return null;
    }

    @Override
    public SceneInfo getSceneInfo() {
        // Returns null when disabled, so callers must check for it before reading any field.
        if (enabled) {
            SceneInfo info = new SceneInfo();
            info.isUrlLaunch = SceneIdentifier.isUrlLaunch();
            info.appLaunchTime = SceneIdentifier.getAppLaunchTime();
            info.lastLaunchTime = SceneIdentifier.getLastLaunchTime();
            info.deviceLevel = SceneIdentifier.getDeviceLevel();
            info.startType = SceneIdentifier.getStartType();
            info.bucketInfo = SceneIdentifier.getBucketInfo();
            // The bucket id comes from ABTestCenter, while every other field is read from
            // SceneIdentifier.
            info.utBucketId = ABTestCenter.getUTABTestBucketId(Hbec65465._se_v1("").intern());
            return info;
        }
        return null;
    }
}
