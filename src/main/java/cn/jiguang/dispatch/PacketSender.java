/*
 * Routes report packets to server nodes over per-node socket sessions and matches server acks back
 * to pending requests. send picks a node from the request's candidates, queues the request under
 * that node and hands it to dispatch, which either writes it on a connected session or opens a new
 * one on an executor. runSession connects, flushes the queued requests and then passes each read
 * to handleResponse. Results travel through Task objects: scheduled ids 50000 + requestId retry a
 * request whose ack is late, 60000 + sequence close an idle session, and posted action-3 tasks
 * report the outcome. Nodes that fail go on a time-limited blacklist that node selection skips.
 */
package cn.jiguang.dispatch;

import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.api.ReportCallBack;
import cn.jiguang.device.ByteWriter;
import cn.jiguang.hostconfig.NetworkConfig;
import cn.jiguang.session.HostPort;
import cn.jiguang.session.ProbeManager;
import cn.jiguang.session.RegistrationClient;
import cn.jiguang.executor.ExecutorManager;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.handler.TaskScheduler;
import cn.jiguang.socket.NioSocketConnection;
import cn.jiguang.socket.SocketConnection;
import cn.jiguang.socket.SslSocketClient;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.statistics.ReportCache;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.NetworkUtils;

import common.util.text.helper.StringHelper;

import java.io.Closeable;
import java.io.File;
import java.net.InetAddress;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PacketSender {
    /**
     * Last session sequence handed out by nextSequence; it is shared by all sessions and changed
     * only under the class lock.
     */
    private static int sequence = 0;
    /**
     * Checked by the read loop in runSession, which stops reading once this is true.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean(false);
    /**
     * Node to Pair of (session sequence, connection); an entry exists from the moment dispatch
     * creates the connection until closeSession removes it, including while the connection is
     * still opening.
     */
    private final Map sessions = new ConcurrentHashMap();
    /**
     * Node to a map of requestId to Request, holding each request routed to that node that has not
     * yet been acked, failed or moved on.
     */
    private final Map requestsByNode = new ConcurrentHashMap();
    /**
     * Node to the millisecond time of its last failure, written by reportFailure and pruned in
     * selectNodes.
     */
    private Map blacklist = new HashMap();
    /**
     * Group key to its ordered node set; loadTagNodes replaces the whole map, and resolveTag and
     * findNodes read it.
     */
    private Map tagNodes = new HashMap();

    PacketSender() {
    }

    /**
     * Removes and returns the request with id i from the node's queue, so a later ack or timeout
     * for the same id finds nothing; returns null when the node is null or has no queue.
     */
    Request takeRequest(HostPort port, int i) {
        ConcurrentHashMap concurrentHashMap;
        if (!(port == null || (concurrentHashMap = (ConcurrentHashMap) this.requestsByNode.get(port)) == null)) {
            Request request = (Request) concurrentHashMap.get(Integer.valueOf(i));
            concurrentHashMap.remove(Integer.valueOf(i));
            return request;
        }
        return null;
    }

    public static PacketSender getInstance() {
        return Holder.INSTANCE;
    }

    // Maps a report tag to the key of its node group.
    private String resolveTag(String str, boolean z) {
        // An empty tag maps to one of two fixed keys chosen by z, which callers pass as the
        // needsFallback result.
        if (TextUtils.isEmpty(str)) {
            return z ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        }
        str.hashCode();
        char c = 65535;
        // Standard string-switch form: the hash picks a case and equals confirms it, leaving c at
        // 65535 for any tag that is not listed.
        switch (str.hashCode()) {
            case -1245458676:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 0;
                    break;
                }
                break;
            case -1177318867:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 1;
                    break;
                }
                break;
            case -1091230153:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 2;
                    break;
                }
                break;
            case -1051289244:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 3;
                    break;
                }
                break;
            case -1039745817:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 4;
                    break;
                }
                break;
            case -820729752:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 5;
                    break;
                }
                break;
            case -693746763:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 6;
                    break;
                }
                break;
            case -295020531:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 7;
                    break;
                }
                break;
            case -31313123:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = '\b';
                    break;
                }
                break;
            case 96275:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = '\t';
                    break;
                }
                break;
            case 2986591:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = '\n';
                    break;
                }
                break;
            case 93223301:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 11;
                    break;
                }
                break;
            case 907150721:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = '\f';
                    break;
                }
                break;
            case 1350272347:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = '\r';
                    break;
                }
                break;
            case 1973539834:
                if (str.equals(StringDecoder._se_v1("").intern())) {
                    c = 14;
                    break;
                }
                break;
        }
        // Listed tags collapse into shared group keys; case 4 has a key of its own only when z is
        // true and otherwise falls through to the final key.
        switch (c) {
            case 0:
            case 3:
            case 5:
                return StringDecoder._se_v1("").intern();
            case 1:
            case '\f':
            case 14:
                return StringDecoder._se_v1("").intern();
            case 2:
            case 6:
            case 8:
            case '\t':
            case '\n':
            case 11:
            case '\r':
                return StringDecoder._se_v1("").intern();
            case 4:
                if (z) {
                    return StringDecoder._se_v1("").intern();
                }
                break;
            case 7:
                return StringDecoder._se_v1("").intern();
            default:
                // An unlisted tag that is itself a key in tagNodes serves as its own group;
                // otherwise z chooses between a fixed key and the final one.
                if (!this.tagNodes.containsKey(str)) {
                    if (z) {
                        return StringDecoder._se_v1("").intern();
                    }
                } else {
                    return str;
                }
                break;
        }
        return StringDecoder._se_v1("").intern();
    }

    /**
     * Writes one request on a connected session and arms both timeouts; i is the session sequence
     * used to build the 60000-based task id.
     */
    private void sendPacket(Context context, int i, SocketConnection socketConnection, HostPort port, Request request) {
        int i2 = i;
        byte[] buildPacket = buildPacket(context, request.data, request.type, request.requestId);
        String tag = StringDecoder._se_v1("").intern();
        // A body that buildPacket rejects (null, empty or over 30683 bytes) fails the request with
        // -1 without touching the socket.
        if (buildPacket == null || buildPacket.length == 0) {
            Logger2.debug(tag, "" + request);
            failRequest(context, request, -1);
            return;
        }
        // Task ids: 50000 + request id is the ack timeout, 60000 + session sequence the session timeout.
        TaskScheduler.getInstance().rescheduleTask(request.requestId + 50000, 15000L, new Task(context, request));
        // The flag is set before writing, so a later flush in markBanned skips this request.
        request.sent = true;
        int write = socketConnection.write(buildPacket);
        StringBuilder append = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(buildPacket.length);
        append.append(StringDecoder._se_v1("").intern());
        append.append(request);
        append.append(StringDecoder._se_v1("").intern());
        append.append(socketConnection instanceof SslSocketClient);
        append.append(StringDecoder._se_v1("").intern());
        append.append(write == 0 ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern());
        Logger2.debug(tag, append.toString());
        // Counts the outgoing bytes per host-and-port and per tag set.
        DataStatistics.getInstance().reportCount(socketConnection.host + StringDecoder._se_v1("").intern() + socketConnection.port, request.nodes.toString(), buildPacket.length);
        // Each write pushes the session's idle close back to 31 s; for example, sequence 7 uses
        // task id 60007.
        TaskScheduler.getInstance().rescheduleTask(i2 + 60000, 31000L, new Task(context, port));
    }

    /**
     * Runs on an executor thread through Task action 1, after dispatch has created the session; it
     * acts only when the stored connection exists and is not yet connected.
     */
    void runSession(Context context, HostPort port) {
        String tag = StringDecoder._se_v1("").intern();
        if (port != null) {
            try {
                Pair pair = (Pair) this.sessions.get(port);
                if (pair != null) {
                    SocketConnection socketConnection = (SocketConnection) pair.second;
                    if (socketConnection != null) {
                        if (!socketConnection.isConnected()) {
                            // beginError opens a connection-error record, and endError closes it
                            // with the connect result, which is 0 on success.
                            String buildKey = ReportCache.getInstance().beginError(port.host, port.port, socketConnection.id);
                            int connect = socketConnection.connect(port.host, port.port);
                            Logger2.debug(tag, StringDecoder._se_v1("").intern() + pair.first + StringDecoder._se_v1("").intern() + port + StringDecoder._se_v1("").intern() + connect);
                            if (connect == 0) {
                                // Posts action 2 so that markBanned writes every request queued on
                                // this node while the connection was opening.
                                JReportHelper.postSerialTask(new Task(context, 2, port));
                                ReportCache.getInstance().endError(buildKey, 0);
                                Task task = new Task(context, port);
                                // Read acks until the channel fails or sending is cancelled.
                                while (!this.cancelled.get()) {
                                    try {
                                        handleResponse(context, socketConnection.read(), port);
                                        // Each read pushes the session's idle close back by 31 s.
                                        TaskScheduler.getInstance().rescheduleTask(((Integer) pair.first).intValue() + 60000, 31000L, task);
                                    } catch (ChannelException e) {
                                        // Code -997 ends the loop without a warning; any other
                                        // channel error is logged first.
                                        if (e.code != -997) {
                                            Logger2.warn(tag, StringDecoder._se_v1("").intern() + e);
                                        }
                                        break;
                                    }
                                }
                            } else {
                                // A failed connect closes the session with code 0, so while the
                                // network is up its queued requests move on to their next
                                // candidate nodes through send.
                                closeSession(context, port, 0);
                                ReportCache.getInstance().endError(buildKey, connect);
                            }
                            closeSession(context, port, 0);
                            Logger2.warn(tag, this.cancelled.get() ? "" : "");
                        }
                    }
                }
            } catch (Throwable th) {
                Logger2.warnThrowable(tag, "", th);
            }
        }
    }

    /**
     * Tears down a node's session and settles each request still queued on it: a non-zero code i
     * is reported to the request's callback, while code 0 sends the request again instead.
     */
    void closeSession(Context context, HostPort port, int i) {
        StringBuilder append;
        Pair pair = (Pair) this.sessions.remove(port);
        String tag = StringDecoder._se_v1("").intern();
        int i2 = 0;
        if (pair != null) {
            i2 = ((Integer) pair.first).intValue();
            IoUtils.closeQuietly((Closeable) pair.second);
            Logger2.debug(tag, StringDecoder._se_v1("").intern());
        }
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.requestsByNode.remove(port);
        // A code of 0 while the device is offline becomes -2, so the requests fail instead of
        // being resent to nodes that cannot be reached.
        int i3 = (i != 0 || NetworkUtils.isConnected()) ? i : -2;
        String separator = StringDecoder._se_v1("").intern();
        String prefix = StringDecoder._se_v1("").intern();
        // With nothing queued, only a positive session sequence is logged.
        if (concurrentHashMap == null || concurrentHashMap.size() <= 0) {
            if (i2 > 0) {
                Logger2.debug(tag, prefix + i2 + separator + port + StringDecoder._se_v1("").intern());
            }
        } else {
            if (i3 == 0) {
                append = new StringBuilder();
                append.append(prefix);
                append.append(i2);
                append.append(separator);
                append.append(port);
                append.append(StringDecoder._se_v1("").intern());
            } else {
                append = new StringBuilder();
                append.append(prefix);
                append.append(i2);
                append.append(separator);
                append.append(port);
                append.append(StringDecoder._se_v1("").intern());
                append.append(i3);
            }
            Logger2.debug(tag, append.toString());
            for (Object next : concurrentHashMap.values()) {
                if (next != null) {
                    // Each request's ack timeout (50000 + requestId) is cancelled before the
                    // request is reported or resent.
                    TaskScheduler.getInstance().cancelTask(((Request) next).requestId + 50000);
                    if (i3 != 0) {
                        Task task = new Task(context, 3, next);
                        task.errorCode = i3;
                        JReportHelper.postSerialTask(task);
                    } else {
                        // Resending keeps remainingNodes as it is, so send tries the next
                        // candidate; this node was already removed from that set when send chose
                        // it.
                        send(context, (Request) next);
                    }
                }
            }
        }
    }

    /**
     * Synchronized, so two requests for the same node cannot both see no session and each create a
     * connection.
     */
    private synchronized void dispatch(Context context, HostPort port, Request request) {
        SocketConnection socketConnection;
        Pair pair = (Pair) this.sessions.get(port);
        if (pair != null) {
            socketConnection = (SocketConnection) pair.second;
        } else {
            socketConnection = null;
        }
        // needsFallback chooses an SslSocketClient over a NioSocketConnection; both get the same
        // arguments, and 30720 equals buildPacket's largest packet, 30683 + 37.
        boolean needsFallback = needsFallback(context, request.nodes);
        // Without a session, the request stays queued and unsent; the new connection is opened on
        // an executor chosen by the same flags, and the flush after connect sends the request.
        if (socketConnection == null) {
            socketConnection = needsFallback ? new SslSocketClient(30720, 19) : new NioSocketConnection(30720, 19);
            int nextSequence = nextSequence();
            this.sessions.put(port, new Pair(Integer.valueOf(nextSequence), socketConnection));
            ExecutorManager.execute((needsFallback || !RegistrationClient.isEnabled(context)) ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern(), new Task(context, 1, port));
        } else if (socketConnection.isConnected()) {
            sendPacket(context, ((Integer) pair.first).intValue(), socketConnection, port, request);
        }
    }

    /**
     * Drops the request from its node's queue, cancels its ack timeout and posts an action-3 task
     * that reports code i through ReportSender; this file passes -1 for an unusable packet or no
     * node and -2 for no network.
     */
    private void failRequest(Context context, Request request, int i) {
        HostPort port = request.node;
        if (port != null) {
            ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.requestsByNode.get(port);
            if (concurrentHashMap != null) {
                concurrentHashMap.remove(Integer.valueOf(request.requestId));
            }
        }
        TaskScheduler.getInstance().cancelTask(request.requestId + 50000);
        Task task = new Task(context, 3, request);
        task.errorCode = i;
        JReportHelper.postSerialTask(task);
    }

    // An ack is 19 bytes; the request id sits at offset 15 and the status code at offset 17.
    private void handleResponse(Context context, ByteBuffer byteBuffer, HostPort port) {
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (byteBuffer != null) {
                if (byteBuffer.array() != null) {
                    StringBuilder append2 = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(byteBuffer.array().length);
                    append2.append(StringDecoder._se_v1("").intern());
                    append2.append(port);
                    Logger2.debug(tag, append2.toString());
                    String str = StringDecoder._se_v1("").intern();
                    // A reply of any other length counts as a node failure: the node is
                    // blacklisted with reason 1, and closeSession(-1) fails every request still
                    // queued on it.
                    if (byteBuffer.array().length != 19) {
                        reportFailure(context, port, 1);
                        closeSession(context, port, -1);
                        DataStatistics.getInstance().reportWithoutCount(port.toString(), str, byteBuffer.array().length);
                        return;
                    }
                    byte b = byteBuffer.get(2);
                    // Byte 2 must be 0 or 1; any other value is handled like a bad length, but
                    // with reason 2.
                    if (b == 1 || b == 0) {
                        short s = byteBuffer.getShort(15);
                        short s2 = byteBuffer.getShort(17);
                        StringBuilder append3 = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(s);
                        append3.append(StringDecoder._se_v1("").intern());
                        append3.append(s2);
                        Logger2.debug(tag, append3.toString());
                        // The ack timeout is cancelled even when no matching request is queued;
                        // for example, id 1234 cancels task 51234.
                        TaskScheduler.getInstance().cancelTask(50000 + s);
                        Request takeRequest = takeRequest(port, s);
                        if (takeRequest != null) {
                            // Status 0 means success and is reported with error code 0; 401 closes
                            // the whole session with that code; any other status sends the request
                            // on to its next candidate node.
                            if (s2 == 0) {
                                DataStatistics.getInstance().reportWithoutCount(port.toString(), takeRequest.nodes.toString(), byteBuffer.array().length);
                                Task task = new Task(context, 3, takeRequest);
                                task.errorCode = s2;
                                JReportHelper.postSerialTask(task);
                            } else if (s2 == 401) {
                                closeSession(context, port, s2);
                            } else {
                                send(context, takeRequest);
                            }
                        }
                        return;
                    }
                    Logger2.warn(tag, StringDecoder._se_v1("").intern() + b);
                    reportFailure(context, port, 2);
                    closeSession(context, port, -1);
                    DataStatistics.getInstance().reportWithoutCount(port.toString(), str, byteBuffer.array().length);
                    return;
                }
            }
            Logger2.warn(tag, "");
        } catch (Throwable th) {
            StringHelper.logError("", th, tag);
        }
    }

    /**
     * Builds a new key-to-nodes map from a JSON object whose values are arrays of node strings,
     * keeping in their listed order only the entries that HostPort.parse accepts and reports as
     * valid; a key whose array is missing or holds no valid entries still maps to an empty set.
     */
    private void loadTagNodes(JSONObject jSONObject) {
        if (jSONObject != null) {
            try {
                if (jSONObject.length() != 0) {
                    HashMap hashMap = new HashMap();
                    Iterator keys = jSONObject.keys();
                    while (keys.hasNext()) {
                        String str = (String) keys.next();
                        JSONArray optJSONArray2 = jSONObject.optJSONArray(str);
                        LinkedHashSet linkedHashSet = new LinkedHashSet();
                        if (optJSONArray2 != null) {
                            for (int i = 0; i < optJSONArray2.length(); i++) {
                                HostPort parse = HostPort.parse(optJSONArray2.getString(i));
                                if (parse != null && parse.isValid()) {
                                    linkedHashSet.add(parse);
                                }
                            }
                        }
                        hashMap.put(str, linkedHashSet);
                    }
                    // The current map is replaced only by a non-empty result; a JSONException from
                    // getString abandons the whole load and leaves the old map in place.
                    if (!hashMap.isEmpty()) {
                        this.tagNodes = hashMap;
                    }
                }
            } catch (JSONException unused) {
            }
        }
    }

    /**
     * True only when RegistrationClient is enabled and the tag set is anything other than exactly
     * the one fixed tag; for example, null or a two-tag set gives true, and the single fixed tag
     * alone gives false.
     */
    private boolean needsFallback(Context context, Set set) {
        return RegistrationClient.isEnabled(context) && (set == null || !set.contains(StringDecoder._se_v1("").intern()) || set.size() != 1);
    }

    /**
     * Produces the 16-byte header field from a digest of j, a hex digest of a stored secret and a
     * hex digest of the body.
     */
    private static byte[] encryptBody(Context context, long j, byte[] bArr) {
        byte[] digestBytes;
        String _secPct = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedPersistentB());
        // Falls back to a cache-only setting when the persistent value is empty.
        if (TextUtils.isEmpty(_secPct)) {
            _secPct = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedOnly());
        }
        byte[] digestBytes2 = CommonUtils.digestBytes(j + CommonUtils.digestUtf8Hex(_secPct) + CommonUtils.digestToHex(bArr));
        // A null digest yields 16 zero bytes, and a digest of exactly 16 bytes is used as is.
        if (digestBytes2 == null) {
            digestBytes = new byte[16];
        } else if (digestBytes2.length == 16) {
            return digestBytes2;
        } else {
            digestBytes = new byte[16];
            System.arraycopy(bArr, 0, digestBytes, 0, Math.min(digestBytes2.length, 16));
        }
        return digestBytes;
    }

    /**
     * Lays out a 37-byte header before the body: total length (2 bytes), the constant 1 (1),
     * registration flags (4), a stored long (8), the 16-byte field from encryptBody, the type (4)
     * and the request id (2).
     */
    private byte[] buildPacket(Context context, byte[] bArr, int i, int i2) {
        // The 30683 cap keeps the packet within 30720 bytes once the 37-byte header is added;
        // null, empty or oversized bodies return null, and sendPacket fails those with -1.
        if (bArr == null || bArr.length == 0 || bArr.length > 30683) {
            return null;
        }
        ByteWriter byteWriter = new ByteWriter(bArr.length + 37);
        // The leading length field is written as 0 and patched once the body is in.
        byteWriter.writeShort(0);
        byteWriter.writeByte(1);
        byteWriter.writeInt((long) ActionDispatcher.getInstance().getRegFlags());
        long longValue = ((Long) PrefsHelper.getValue(context, Setting.newZeroLongCached())).longValue();
        byteWriter.writeLong(longValue);
        byteWriter.write(encryptBody(context, longValue, bArr));
        byteWriter.writeInt((long) i);
        byteWriter.writeShort(i2);
        byteWriter.write(bArr);
        // Offset 0 receives the full packet size, header included; for example, a 100-byte body
        // gives 137.
        byteWriter.writeShortAt(byteWriter.size(), 0);
        return byteWriter.toByteArray();
    }

    /**
     * Returns 1 on the first call and wraps from 9999 to 0, so session timeout ids stay within
     * 60000 to 69999.
     */
    private static synchronized int nextSequence() {
        int i;
        synchronized (PacketSender.class) {
            i = (sequence + 1) % 10000;
            sequence = i;
        }
        return i;
    }

    /**
     * Ids continue from the last persisted value across restarts, and a random start in 0 to 9999
     * is used when none is stored. Every result lies in 0 to 9999, which fits the short written by
     * buildPacket and keeps ack timeout ids (50000 + id) below the 60000 range that Task treats as
     * session timeouts.
     */
    public static synchronized int nextRequestId(Context context) {
        int intValue;
        synchronized (PacketSender.class) {
            Integer num = (Integer) PrefsHelper.loadValue(context, Setting.newMinusOneIntValue());
            if (num == null) {
                num = Integer.valueOf(Math.abs(new SecureRandom().nextInt(10000)));
            }
            intValue = (num.intValue() + 1) % 10000;
            PrefsHelper.saveValues(context, new Setting[]{Setting.newMinusOneIntValue().setData(Integer.valueOf(intValue))});
        }
        return intValue;
    }

    /**
     * A valid test node from NetworkConfig replaces routing entirely; otherwise findNodes supplies
     * the candidates, and any invalid ones are dropped.
     */
    private LinkedHashSet selectNodes(Context context, Set set) {
        LinkedHashSet linkedHashSet = new LinkedHashSet();
        HostPort parse = HostPort.parse(NetworkConfig.getTestValue());
        if (parse == null || !parse.isValid()) {
            Set findNodes = findNodes(context, set);
            if (findNodes != null) {
                Iterator it = findNodes.iterator();
                while (it.hasNext()) {
                    HostPort hostPort = (HostPort) it.next();
                    if (hostPort != null && hostPort.isValid()) {
                        linkedHashSet.add(hostPort);
                    }
                }
            }
        } else {
            linkedHashSet.add(parse);
        }
        String str = StringDecoder._se_v1("").intern() + linkedHashSet;
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, str);
        try {
            // Nodes stay blacklisted for ten minutes after a failure.
            Iterator it2 = this.blacklist.entrySet().iterator();
            while (it2.hasNext()) {
                if (System.currentTimeMillis() - ((Long) ((Map.Entry) it2.next()).getValue()).longValue() > 600000L) {
                    it2.remove();
                }
            }
            // Blacklisted nodes are removed from the candidates, which can leave the set empty;
            // send then fails the request with -1.
            Iterator it3 = this.blacklist.keySet().iterator();
            while (it3.hasNext()) {
                linkedHashSet.remove((HostPort) it3.next());
            }
        } catch (Throwable th) {
            Logger2.errorThrowable(tag, StringDecoder._se_v1("").intern(), th);
        }
        Logger2.debug(tag, StringDecoder._se_v1("").intern() + linkedHashSet);
        return linkedHashSet;
    }

    /**
     * Reached through Task action 2 right after a connect succeeds: it writes each queued request
     * whose sent flag is still false, then restarts the session's 31 s idle close. It does nothing
     * when the node has no session.
     */
    void markBanned(Context context, HostPort port) {
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, StringDecoder._se_v1("").intern() + port + StringDecoder._se_v1("").intern());
        ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.requestsByNode.get(port);
        Pair pair = (Pair) this.sessions.get(port);
        if (pair != null) {
            if (concurrentHashMap != null) {
                SocketConnection socketConnection = (SocketConnection) pair.second;
                if (socketConnection != null && socketConnection.isConnected()) {
                    Iterator it = concurrentHashMap.values().iterator();
                    while (it.hasNext()) {
                        Request request = (Request) it.next();
                        if (request != null && !request.sent) {
                            sendPacket(context, ((Integer) pair.first).intValue(), socketConnection, port, request);
                        }
                    }
                }
            }
            TaskScheduler.getInstance().rescheduleTask(((Integer) pair.first).intValue() + 60000, 31000L, new Task(context, port));
        }
    }

    /**
     * Records a probe entry with reason i, using the resolved address when known and the host name
     * otherwise, ignores any error from that step, then blacklists the node from the current time.
     */
    private void reportFailure(Context context, HostPort port, int i) {
        if (port != null) {
            try {
                InetAddress inetAddress = port.inetAddress;
                new ProbeManager(context).addRecord(3, inetAddress != null ? inetAddress.getHostAddress() : port.host, port.port, ServerTimeSync.getCurrentServerTime(context), 0L, i);
            } catch (Throwable unused) {
            }
            this.blacklist.put(port, Long.valueOf(System.currentTimeMillis()));
        }
    }

    // Intersects the node groups of all tags; falls back to the default group when that fails.
    private Set findNodes(Context context, Set set) {
        loadFallbackNodes(context);
        boolean needsFallback = needsFallback(context, set);
        String defaultKey = needsFallback ? StringDecoder._se_v1("").intern() : StringDecoder._se_v1("").intern();
        if (set != null && !set.isEmpty()) {
            Set set2 = null;
            Iterator it = set.iterator();
            while (true) {
                if (!it.hasNext()) {
                    // Every tag matched a group, and the intersection stayed non-empty.
                    return set2;
                }
                // Each tag is first turned into a group key by resolveTag; for example, groups
                // {n1,n2} and {n2,n3} narrow to {n2}.
                Set set3 = (Set) this.tagNodes.get(resolveTag((String) it.next(), needsFallback));
                if (set3 != null && !set3.isEmpty()) {
                    if (set2 == null) {
                        set2 = new LinkedHashSet(set3);
                    } else {
                        set2.retainAll(set3);
                    }
                    if (set2.isEmpty()) {
                        break;
                    }
                } else {
                    // A tag without a usable group, or an empty intersection, abandons the tags
                    // and returns the default group, which may itself be null.
                    break;
                }
            }
        }
        return (Set) this.tagNodes.get(defaultKey);
    }

    /**
     * Reloads groups from stored JSON only while the in-memory map is empty, so this method never
     * overwrites a map that is already loaded.
     */
    private void loadFallbackNodes(Context context) {
        if (this.tagNodes == null || this.tagNodes.isEmpty()) {
            String str = (String) PrefsHelper.getValue(context, Setting.newEmptyCachedPersistentC());
            if (!TextUtils.isEmpty(str)) {
                try {
                    loadTagNodes(new JSONObject(str));
                } catch (JSONException unused) {
                }
            }
        }
    }

    /**
     * Copies the arguments into a new Request and gives it the next persisted request id;
     * remainingNodes stays null, so the first send treats the request as fresh.
     */
    public Request newRequest(Context context, JSONObject jSONObject, byte[] bArr, int i, File file, Set set, ReportCallBack reportCallBack, String str) {
        Request request = new Request();
        request.body = jSONObject;
        request.type = i;
        request.data = bArr;
        request.file = file;
        request.nodes = set;
        request.requestId = nextRequestId(context);
        request.callBack = reportCallBack;
        request.tag = str;
        return request;
    }

    /**
     * Closes each session present with code -3, so each request queued on those nodes is reported
     * with -3; removing entries while iterating is allowed because sessions is a
     * ConcurrentHashMap.
     */
    public void cancelAll(Context context) {
        StringBuilder append = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(this.sessions);
        String tag = StringDecoder._se_v1("").intern();
        Logger2.debug(tag, append.toString());
        Iterator it = this.sessions.entrySet().iterator();
        while (it.hasNext()) {
            HostPort port = (HostPort) ((Map.Entry) it.next()).getKey();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(port);
            Logger2.debug(tag, sb.toString());
            closeSession(context, port, -3);
        }
    }

    /**
     * Routes a request to one node. It is also the retry path: ack timeouts, ack statuses other
     * than 0 and 401, and code-0 session closes all call it again, and each call uses up one node
     * from remainingNodes until none are left.
     */
    public void send(Context context, Request request) {
        int i;
        String tag = StringDecoder._se_v1("").intern();
        try {
            if (request.remainingNodes == null) {
                i = 1;
            } else {
                i = 0;
            }
            // A fresh request picks its candidate nodes and gets an ack timeout.
            if (i != 0) {
                TaskScheduler.getInstance().start2(context);
                request.remainingNodes = selectNodes(context, request.nodes);
                Logger2.debug(tag, StringDecoder._se_v1("").intern() + request);
            }
            // While offline, the request fails at once with -2.
            if (!NetworkUtils.isConnected()) {
                failRequest(context, request, -2);
                return;
            }
            LinkedHashSet linkedHashSet = request.remainingNodes;
            if (linkedHashSet != null && !linkedHashSet.isEmpty()) {
                HostPort port = null;
                // Prefer a node that already has an open session.
                Iterator it = this.sessions.keySet().iterator();
                while (it.hasNext()) {
                    HostPort hostPort = (HostPort) it.next();
                    if (request.remainingNodes.contains(hostPort)) {
                        Logger2.debug(tag, StringDecoder._se_v1("").intern() + hostPort);
                        port = hostPort;
                        break;
                    }
                }
                // With no open session among the candidates, the first remaining candidate in
                // selection order is taken.
                if (port == null) {
                    try {
                        Iterator it2 = request.remainingNodes.iterator();
                        if (!it2.hasNext()) {
                            failRequest(context, request, -1);
                            Logger2.debug(tag, StringDecoder._se_v1("").intern());
                            return;
                        }
                        port = (HostPort) it2.next();
                        Logger2.debug(tag, StringDecoder._se_v1("").intern() + port);
                    } catch (Throwable th) {
                        failRequest(context, request, -1);
                        Logger2.debug(tag, "" + th.getMessage());
                        return;
                    }
                }
                request.node = port;
                // Removing the node means a retry moves on to the next candidate.
                request.remainingNodes.remove(port);
                if (i != 0) {
                    TaskScheduler.getInstance().rescheduleTask(request.requestId + 50000, 15000L, new Task(context, request));
                }
                ConcurrentHashMap concurrentHashMap = (ConcurrentHashMap) this.requestsByNode.get(port);
                if (concurrentHashMap == null) {
                    concurrentHashMap = new ConcurrentHashMap();
                    this.requestsByNode.put(port, concurrentHashMap);
                }
                // Cleared on every attempt, so markBanned's flush writes the request if the
                // session is still connecting.
                request.sent = false;
                concurrentHashMap.put(Integer.valueOf(request.requestId), request);
                dispatch(context, port, request);
                return;
            }
            // With no candidates left, the request fails with -1.
            failRequest(context, request, -1);
        } catch (Throwable th3) {
            StringHelper.logError("", th3, tag);
        }
    }
}
