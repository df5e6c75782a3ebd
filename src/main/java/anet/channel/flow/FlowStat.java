package anet.channel.flow;

// the bytes one request moved, and for whom
public class FlowStat {
    public String refer;
    public String protocoltype;
    public String req_identifier;
    public long upstream;
    public long downstream;
}
