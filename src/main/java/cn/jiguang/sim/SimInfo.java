/*
 * Stores three id strings for one SIM slot and converts them to and from JSON under the keys imei,
 * imsi and iccid; empty strings stand for missing values.
 */
package cn.jiguang.sim;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One SIM slot's ids: the device id of the slot, the subscriber id and the SIM serial.
 */
public class SimInfo {
    public String primaryId = "";
    public String secondaryId = "";
    public String tertiaryId = "";

    public boolean isEmpty() {
        // TextUtils.isEmpty treats both null and "" as empty, so the slot counts as empty only
        // when all three ids are.
        return TextUtils.isEmpty(primaryId) && TextUtils.isEmpty(secondaryId) && TextUtils.isEmpty(tertiaryId);
    }

    public JSONObject toJson() {
        try {
            JSONObject json = new JSONObject();
            // Null fields are written as "", so all three keys are always present in the output.
            json.put("imei", primaryId == null ? "" : primaryId);
            json.put("imsi", secondaryId == null ? "" : secondaryId);
            json.put("iccid", tertiaryId == null ? "" : tertiaryId);
            return json;
        } catch (JSONException e) {
            return null;
        }
    }

    protected void readJson(JSONObject json) {
        // Missing keys are read back as "", which matches the field defaults.
        primaryId = json.optString("imei", "");
        secondaryId = json.optString("imsi", "");
        tertiaryId = json.optString("iccid", "");
    }
}
