/*
 * A plain mutable record of one request with no logic: where it went, how it ended, when each
 * stage happened and how many bytes each part took; it is what IFullTraceAnalysis.commitRequest
 * receives.
 */
package anet.channel.statist;

// what one request did and how long each step took
public class RequestStatistic {
    public String host;
    public String bizId;
    public String url;
    public int retryTimes;
    public String netType;
    public String protocolType;
    public int ret;
    public boolean isReqMain;
    public boolean isReqSync;
    public int statusCode;
    public String pTraceId;
    public long netReqStart;
    public long reqServiceTransmissionEnd;
    public long reqStart;
    public long sendStart;
    public long rspEnd;
    public long rspCbDispatch;
    public long rspCbStart;
    public long rspCbEnd;
    /**
     * Header and body sizes come in deflate and inflate pairs, for both request and response.
     */
    public long reqHeadDeflateSize;
    public long reqBodyDeflateSize;
    public long reqHeadInflateSize;
    public long reqBodyInflateSize;
    public long rspHeadDeflateSize;
    public long rspBodyDeflateSize;
    public long rspHeadInflateSize;
    public long rspBodyInflateSize;
    public long serverRT;
    public long sendDataTime;
    public long firstDataTime;
    public long recDataTime;
}
