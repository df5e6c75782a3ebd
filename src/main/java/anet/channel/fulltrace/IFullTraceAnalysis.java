/*
 * Full trace: createRequest yields an id that commitRequest later pairs with the request's
 * statistics.
 */
package anet.channel.fulltrace;

import anet.channel.statist.RequestStatistic;

public interface IFullTraceAnalysis {
    String createRequest();

    void commitRequest(String requestId, RequestStatistic requestStatistic);

    SceneInfo getSceneInfo();
}
