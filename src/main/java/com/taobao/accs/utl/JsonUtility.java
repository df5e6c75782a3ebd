/*
 * Fills one JSONObject through chained puts; build hands back that same object rather than a copy,
 * so puts made after build still change it.
 */
package com.taobao.accs.utl;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtility {
    public static class JsonObjectBuilder {
        private final JSONObject json = new JSONObject();

        // a null value leaves the key out
        public JsonObjectBuilder put(String key, String value) throws JSONException {
            json.put(key, value);
            return this;
        }

        public JSONObject build() {
            return json;
        }
    }
}
