/*
 * Carries policy switches, counters and time spans, each public and most preset to a default, and
 * prints nearly all of them in toString. The Map and List fields start as null, so readers must
 * check them before use. toString tolerates this because StringBuilder.append(Object) writes a
 * null as the text null.
 */
package cn.jiguang.ap;

import apkmanager.stringen.v1.StringDecoder;
import common.util.text.helper.StringHelper;

import java.util.List;
import java.util.Map;

public class StrategyConfig {
    public boolean enabled = true;
    public boolean networkAllowed = true;
    public boolean backgroundEnabled = true;
    public boolean foregroundEnabled = true;
    public boolean debugMode = false;
    public int maxRetries = 5;
    /**
     * Time spans are in milliseconds, written as minutes times 60 times 1000. For example, 30 * 60
     * * 1000L = 1,800,000 ms, which is half an hour. The L suffix makes the product a long.
     */
    public long sampleIntervalMillis = 30 * 60 * 1000L;
    public boolean compressionEnabled = true;
    public boolean batchEnabled = true;
    public int priority = 0;
    public Map attributes;
    /**
     * expireMillis and timeoutMillis both default to 60 minutes, which is 3,600,000 ms.
     */
    public long expireMillis = 60 * 60 * 1000L;
    public long timeoutMillis = 60 * 60 * 1000L;
    /**
     * Set at construction from StringDecoder._se_v1 and interned, so equal values share one String
     * instance.
     */
    public String serverUrl = StringDecoder._se_v1("").intern();
    public List filters;
    public List exclusions;
    public long retryDelayMillis = 30 * 60 * 1000L;
    public long heartbeatMillis = 30 * 60 * 1000L;
    /**
     * 120 * 60 * 1000L = 7,200,000 ms, or two hours.
     */
    public long maxAgeMillis = 120 * 60 * 1000L;
    public List tags;
    public boolean locked = false;
    public boolean paused = false;
    public int level = 0;
    public long flushMillis = 30 * 60 * 1000L;
    public long idleMillis = 30 * 60 * 1000L;
    /**
     * 360 * 60 * 1000L = 21,600,000 ms, or six hours, the largest default span here.
     */
    public long syncMillis = 360 * 60 * 1000L;

    @Override
    public String toString() {
        // Appends fields in declaration order through level, with tags moved after level, and puts
        // interned separators from StringDecoder between them. serverUrl goes through
        // appendQuoted, while attributes, filters, exclusions and tags print via their own
        // toString.
        StringBuilder buf = StringHelper.newBuilder(StringDecoder._se_v1("").intern());
        buf.append(enabled);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(networkAllowed);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(backgroundEnabled);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(foregroundEnabled);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(debugMode);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(maxRetries);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(sampleIntervalMillis);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(compressionEnabled);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(batchEnabled);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(priority);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(attributes);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(expireMillis);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(timeoutMillis);
        buf.append(StringDecoder._se_v1("").intern());
        StringHelper.appendQuoted(buf, serverUrl, '\'', StringDecoder._se_v1("").intern());
        buf.append(filters);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(exclusions);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(retryDelayMillis);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(heartbeatMillis);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(maxAgeMillis);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(locked);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(paused);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(level);
        buf.append(StringDecoder._se_v1("").intern());
        buf.append(tags);
        // A plain closing brace ends the text, so tags has no separator after it.
        buf.append('}');
        return buf.toString();
    }
}
