/*
 * Holds one report and its routing state while PacketSender sends it: the payload and callback
 * supplied by newRequest, the chosen node, the nodes still left to try, and whether the current
 * attempt has been written.
 */
package cn.jiguang.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.api.ReportCallBack;
import cn.jiguang.session.HostPort;

import common.util.text.helper.StringHelper;

import java.io.File;
import java.util.LinkedHashSet;
import java.util.Set;

import org.json.JSONObject;

public class Request {
    JSONObject body;
    byte[] data;
    File file;
    transient ReportCallBack callBack;
    Set nodes;
    transient String tag;
    int type;
    int requestId = -1;
    /**
     * Null until the first send, which uses that to select nodes only once.
     */
    LinkedHashSet remainingNodes;
    HostPort node;
    boolean sent;

    @Override
    public String toString() {
        StringBuilder append = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(this.nodes);
        append.append(StringDecoder._se_v1("").intern());
        append.append(this.requestId);
        append.append(StringDecoder._se_v1("").intern());
        append.append(this.node);
        append.append(StringDecoder._se_v1("").intern());
        append.append(this.remainingNodes);
        append.append('}');
        return append.toString();
    }
}
