/*
 * Wraps one server reply as a request object whose getters each read one key from the held
 * JSONObject and fall back to a default when the key is missing. Alongside the JSON it carries
 * mutable report fields such as codes, timestamps and touch coordinates, all starting at -1 until
 * callers fill them in. The JSON constructor derives type, owner channel and the flagged state
 * once, when the object is built. The two-argument constructor builds a placeholder with empty
 * JSON, so every getter on it returns its default.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import org.json.JSONObject;

public final class CollectRequest {

    public final ChannelType owner;
    public final boolean flagged;
    public final JSONObject json;
    /**
     * In this field and the report fields after it, -1 means not yet set.
     */
    public int errorCode = -1;
    public int status = -1;
    public final int type;
    public String requestId;
    public int retryCount = -1;
    public long startTime = -1L;
    public long endTime = -1L;
    public long delayMillis = -1L;
    public long durationMillis = -1L;
    public float touchDownX = -1.0f;
    public float touchDownY = -1.0f;
    public float touchUpX = -1.0f;
    public float touchUpY = -1.0f;
    public float rawDownX = -1.0f;
    public float rawDownY = -1.0f;
    public float rawUpX = -1.0f;
    public float rawUpY = -1.0f;
    public long time1 = -1L;
    public long time2 = -1L;
    public long downTime = -1L;
    public long upTime = -1L;

    public CollectRequest(JSONObject json) {
        this.json = json;
        this.type = json.optInt(Hbec65465._se_v1("").intern(), -1);
        // parseMode receives this object while it is still being built; json and type are already
        // assigned at this point, but owner and flagged are not.
        this.owner = ModeCodec.parseMode(this);
        int displayType = DisplayType.fromCode(getDisplayTypeCode());
        // Holds true only when the mapped display type is non-zero and equals FLAGGED_PRIMARY or
        // FLAGGED_SECONDARY.
        flagged = displayType != 0
                && (displayType == DisplayType.FLAGGED_PRIMARY || displayType == DisplayType.FLAGGED_SECONDARY);
    }

    /**
     * Placeholder with empty JSON and type -1, used when there is no usable reply; only owner and
     * the requestId field carry information.
     */
    public CollectRequest(ChannelType type, String requestId) {
        json = new JSONObject();
        this.owner = type;
        this.type = -1;
        this.requestId = requestId;
        flagged = false;
    }

    public final String getRequestId() {
        // Reads the JSON, not the requestId field, so on a placeholder this returns an empty
        // string even though the field holds the given id.
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final String getTitle() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final String getContent() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final String getImageUrl() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final boolean isEnabled() {
        // A missing key reads as 0, so this is true only when the value is exactly 1.
        int extendMime = json.optInt(Hbec65465._se_v1("").intern(), 0);
        return extendMime == 1;
    }

    public final boolean isAllowed() {
        // A missing key reads as 1, so this is allowed unless the reply holds some other value.
        int flag = json.optInt(Hbec65465._se_v1("").intern(), 1);
        return flag == 1;
    }

    public final int getTimeout() {
        int t = json.optInt(Hbec65465._se_v1("").intern(), 5000);
        // Never below 5000: a stored 3000 gives 5000, 8000 stays 8000, and a missing key gives
        // 5000.
        return Math.max(5000, t);
    }

    public final long getExpireTime() {
        return json.optLong(Hbec65465._se_v1("").intern(), -1L);
    }

    public final String getLinkUrl() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final String getLinkTarget() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final long getIntervalMillis() {
        return json.optLong(Hbec65465._se_v1("").intern(), 1000);
    }

    public final boolean isSwitchOn() {
        return json.optBoolean(Hbec65465._se_v1("").intern(), false);
    }

    public final int getPriority() {
        // With no default given, optInt returns 0 when the key is missing or is not a number.
        return json.optInt(Hbec65465._se_v1("").intern());
    }

    public final int getDisplayTypeCode() {
        return json.optInt(Hbec65465._se_v1("").intern(), -1);
    }

    public final String getExtra() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final String getName() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final int getType() {
        return json.optInt(Hbec65465._se_v1("").intern());
    }

    public final String getUrl() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final String getPackageName() {
        return json.optString(Hbec65465._se_v1("").intern());
    }

    public final boolean getAdMarkVisibility() {
        // The mark is visible unless the reply holds a value other than 1.
        return json.optInt(Hbec65465._se_v1("").intern(), 1) == 1;
    }

    // a launch that falls back to opening the url starts its report times afresh
    public final void resetState() {
        time2 = System.currentTimeMillis();
    }
}
