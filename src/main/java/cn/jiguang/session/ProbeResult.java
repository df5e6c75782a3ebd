/*
 * Records one probe against a HostPort (packet count, start and end times, and a result code) and
 * converts it to and from a JSON string. equals and hashCode cover the same five fields, so two
 * results match only when all of them agree.
 */
package cn.jiguang.session;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import org.json.JSONException;
import org.json.JSONObject;

public class ProbeResult {
    final HostPort target;
    int packetCount;
    long startTime;
    long endTime;
    int resultCode;

    public ProbeResult(HostPort target) {
        this.target = target;
    }

    /**
     * Returns null for empty input, invalid JSON, or a missing or mistyped address or port, since
     * getString and getInt throw JSONException; the other four fields are optional and default to
     * 0.
     */
    public static ProbeResult fromJson(String json) {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(json);
            String address = jsonObject.getString(Hbec65465._se_v1("").intern());
            int port = jsonObject.getInt(Hbec65465._se_v1("").intern());
            HostPort target = new HostPort(address, port);
            ProbeResult probeResult = new ProbeResult(target);
            probeResult.packetCount = jsonObject.optInt(Hbec65465._se_v1("").intern());
            probeResult.startTime = jsonObject.optLong(Hbec65465._se_v1("").intern());
            probeResult.endTime = jsonObject.optLong(Hbec65465._se_v1("").intern());
            probeResult.resultCode = jsonObject.optInt(Hbec65465._se_v1("").intern());
            return probeResult;
        } catch (JSONException e) {
        }
        return null;
    }

    /**
     * Returns null if JSONObject.put raises JSONException.
     */
    public String toJson() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Hbec65465._se_v1("").intern(), target.host);
            jsonObject.put(Hbec65465._se_v1("").intern(), target.port);
            jsonObject.put(Hbec65465._se_v1("").intern(), packetCount);
            jsonObject.put(Hbec65465._se_v1("").intern(), startTime);
            jsonObject.put(Hbec65465._se_v1("").intern(), endTime);
            jsonObject.put(Hbec65465._se_v1("").intern(), resultCode);
            return jsonObject.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Cheap primitive fields are compared first; the targets are compared last with
     * HostPort.equals, and two null targets count as equal.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ProbeResult)) {
            return false;
        }

        ProbeResult that = (ProbeResult) o;

        if (packetCount != that.packetCount) {
            return false;
        }
        if (startTime != that.startTime) {
            return false;
        }
        if (endTime != that.endTime) {
            return false;
        }
        if (resultCode != that.resultCode) {
            return false;
        }
        return target != null ? target.equals(that.target) : that.target == null;
    }

    /**
     * Combines the same fields as equals with the usual multiplier of 31. Each long is folded by
     * XOR of its high and low halves: for example, startTime = 2^32 + 5 gives (2^32 + 5) ^ 1 =
     * 2^32 + 4, which becomes 4 when cast to int.
     */
    @Override
    public int hashCode() {
        int result = target != null ? target.hashCode() : 0;
        result = 31 * result + packetCount;
        result = 31 * result + (int) (startTime ^ (startTime >>> 32));
        result = 31 * result + (int) (endTime ^ (endTime >>> 32));
        result = 31 * result + resultCode;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder(Hbec65465._se_v1("").intern()).append(target).append(Hbec65465._se_v1("").intern()).append(
                packetCount)
                .append(Hbec65465._se_v1("").intern()).append(startTime).append(Hbec65465._se_v1("").intern()).append(endTime).append(Hbec65465._se_v1("").intern()).append(
                resultCode);
        // The closing brace is appended separately, after the last field.
        sb.append('}');
        return sb.toString();
    }

}
