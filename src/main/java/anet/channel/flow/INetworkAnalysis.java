/*
 * Receives one FlowStat per request, carrying its upstream and downstream byte counts.
 */
package anet.channel.flow;

public interface INetworkAnalysis {
    void commitFlow(FlowStat stat);
}
