package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import org.json.JSONObject;

public final class CollectRequest {

    public final ChannelType owner;
    public final boolean flagged;
    public final JSONObject json;
    public int errorCode = -1;
    public int status = -1;
    public final int type;
    public String requestId;
    public int retryCount = -1;
    public long startTime = -1L;
    public long endTime = -1L;
    public long delayMillis = -1L;
    public long durationMillis = -1L;
    public float xRatio = -1.0f;
    public float yRatio = -1.0f;
    public float widthRatio = -1.0f;
    public float heightRatio = -1.0f;
    public float minScale = -1.0f;
    public float maxScale = -1.0f;
    public float startAlpha = -1.0f;
    public float endAlpha = -1.0f;

    public CollectRequest(JSONObject json) {
        this.json = json;
        this.type = json.optInt(Hbec65465._se_v1("").intern(), -1);
        this.owner = ModeCodec.parseMode(this);
        int displayType = DisplayType.fromCode(getDisplayTypeCode());
        flagged = displayType != 0
                && (displayType == DisplayType.FLAGGED_PRIMARY || displayType == DisplayType.FLAGGED_SECONDARY);
    }

    public CollectRequest(ChannelType type, String requestId) {
        json = new JSONObject();
        this.owner = type;
        this.type = -1;
        this.requestId = requestId;
        flagged = false;
    }

    public final String getRequestId() {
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
        int extendMime = json.optInt(Hbec65465._se_v1("").intern(), 0);
        return extendMime == 1;
    }

    public final boolean isAllowed() {
        int flag = json.optInt(Hbec65465._se_v1("").intern(), 1);
        return flag == 1;
    }

    public final int getTimeout() {
        int t = json.optInt(Hbec65465._se_v1("").intern(), 5000);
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
        return json.optInt(Hbec65465._se_v1("").intern());
    }

    public final int getDisplayTypeCode() {
        return json.optInt(Hbec65465._se_v1("").intern(), -1);
    }

    public final String getExtra() {
        return json.optString(Hbec65465._se_v1("").intern());
    }
}
