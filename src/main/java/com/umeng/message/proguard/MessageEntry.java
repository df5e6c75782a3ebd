/*
 * Wraps a UMessage for the in-app queue with its creation time and a priority read from the
 * message extras. Equality and hashing use the raw JSON, so two entries built from the same
 * payload match. Externalizable support writes the timestamp and raw JSON text, then rebuilds the
 * UMessage and priority on read.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.entity.UMessage;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

import org.json.JSONObject;

public final class MessageEntry implements Externalizable {
    private static final long serialVersionUID = -1;

    public UMessage message;
    /**
     * Set to the current time on construction; restored from the stream on deserialization.
     */
    long timestamp;
    /**
     * Stays 0 when the raw JSON has no extras object or no priority key.
     */
    public int priority;

    public MessageEntry() {
    }

    public MessageEntry(UMessage message) {
        this.message = message;
        timestamp = System.currentTimeMillis();
        // extras
        parseExtras();
    }

    private void parseExtras() {
        JSONObject raw = message.getRaw();
        JSONObject extras = raw.optJSONObject(Hbec65465._se_v1("").intern());
        if(extras != null){
            priority = extras.optInt(Hbec65465._se_v1("").intern());
        }
    }

    /**
     * Compares hash codes first, then the raw JSON strings. An entry whose message is null equals
     * only itself.
     */
    public boolean equals(Object o) {
        if(o == this){
            return true;
        }

        if(!(o instanceof MessageEntry)){
            return false;
        }

        MessageEntry me = (MessageEntry) o;
        if(this.hashCode() != me.hashCode()){
            return false;
        }

        if(message != null && me.message != null){
            if(message == me.message){
                return true;
            }else{
                return TextUtils.equals(message.getRaw().toString(), me.message.getRaw().toString());
            }
        } else {
            return false;
        }
    }

    /**
     * A message without raw JSON falls back to identity hashing, consistent with equals requiring
     * a message.
     */
    public int hashCode() {
        if(message == null){
            return super.hashCode();
        }else{
            return message.getRaw() == null ? super.hashCode() : message.getRaw().hashCode();
        }
    }

    /**
     * Must read in the same order writeExternal writes: first the long timestamp, then the JSON
     * string.
     */
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
        timestamp = in.readLong();
        String raw = (String) in.readObject();
        try {
            message = new UMessage(new JSONObject(raw));
            parseExtras();
        } catch (Exception e) {
            // Parse failures surface as IOException, so callers of readObject see one failure
            // type.
            throw new IOException(e);
        }
    }

    public String toString() {
        // Gives the message id, or an empty string when there is no message.
        return message == null ? "" : message.getMsgId();
    }

    public void writeExternal(ObjectOutput out) throws IOException {
        out.writeLong(timestamp);
        out.writeObject(message.getRaw().toString());
        out.writeObject(null);
    }

}
