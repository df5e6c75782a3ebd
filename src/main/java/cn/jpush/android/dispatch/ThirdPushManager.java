/*
 * Tracks registration of third-party push tokens per type byte and sends them to the server over
 * the TCP channel. register drops type 0, parks the request when the connection is down, skips
 * types already in flight or already registered with the same name, and otherwise submits a packet
 * tagged with a fresh sequence id. The server's answer comes back through onRegistered,
 * onRequestError or onRequestTimeout, which locate the request by that id. Success persists the
 * name and clears the pending maps, while errors and timeouts resend a bounded number of times.
 * resendPending replays parked entries once the link is back.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.helper.SequenceGenerator;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.protocol.PacketBuilder;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ThirdPushManager {
    
    /**
     * In-flight requests keyed by type, so there is at most one per type; a newer submit for the
     * same type replaces the older entry.
     */
    private Map requests = new HashMap();
    /**
     * Requests made while offline, keyed by type, each mapping name to enable flag; register
     * replaces the inner map, so only the latest name per type survives.
     */
    private Map pendingWhileDisconnected = new HashMap();
    /**
     * Last successfully registered name per type, used to skip repeat registrations of the same
     * name.
     */
    private Map registeredIds = new HashMap();
    
    private static volatile ThirdPushManager instance;
    
    /**
     * Linear search by sequence id, because requests is keyed by type, not timestamp; returns null
     * when the id is unknown, for example after the item was removed.
     */
    private CacheItem findRequest(long timestamp) {
        Iterator iterator = this.requests.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (((CacheItem) entry.getValue()).timestamp == timestamp) {
                return (CacheItem) entry.getValue();
            }
        }
        Logger.d("", "");
        return null;
    }
    
    /**
     * Double-checked locking; the volatile field makes the constructed instance visible to other
     * threads before they skip the lock.
     */
    public static ThirdPushManager getInstance() {
        if (instance == null) {
            synchronized (ThirdPushManager.class) {
                if (instance == null) {
                    instance = new ThirdPushManager();
                }
            }
        }
        return instance;
    }

    private synchronized void sendRequest(Context context,CacheItem invoke_item) {
        // Uses a 10000 ms timeout; retries resend the same item with the same sequence id and
        // payload, so later responses still match findRequest.
        JCoreHelper.sendRequest(context, StringDecoder._se_v1("").intern(), 0x1B, 0x2, invoke_item.timestamp, 10000L, invoke_item.payload);
    }
    
    private void submitRequest(Context context, byte type, String name, boolean enable) {
        // This id is the correlation key the response callbacks pass back to findRequest.
        long timestamp = SequenceGenerator.nextId();
        
        String v = StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern() + timestamp + StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern() + enable;
        Logger.v(StringDecoder._se_v1("").intern(), v);
        byte[] data = PacketBuilder.buildRegisterPacket(name, type, enable);
        CacheItem item = new CacheItem(this, type, name, timestamp, data);
        // Stored before sending, so a response that arrives quickly can already be found by its
        // timestamp.
        this.requests.put(Byte.valueOf(type), item);
        sendRequest(context, item);
    }
    
    /**
     * Calls register for each parked entry; if the link is still down, register simply parks it
     * again. Successful types are cleared from the map by onRegistered, not here.
     */
    public void resendPending(Context context) {
        String TAG = StringDecoder._se_v1("").intern();
        try {
            Logger.d(TAG, StringDecoder._se_v1("").intern() + this.pendingWhileDisconnected.size() + StringDecoder._se_v1("").intern() + this.pendingWhileDisconnected);
            if (!this.pendingWhileDisconnected.isEmpty()) {
                Iterator request = this.pendingWhileDisconnected.entrySet().iterator();
                while (request.hasNext()) {
                    Map.Entry e1 = (Map.Entry) request.next();
                    Byte type = (Byte) e1.getKey();
                    HashMap names = (HashMap) e1.getValue();
                    Iterator nameIterator = names.entrySet().iterator();
                    while (nameIterator.hasNext()) {
                        Map.Entry b1 = (Map.Entry) nameIterator.next();
                        String name1 = (String) b1.getKey();
                        Boolean enable = (Boolean) b1.getValue();
                        Logger.d(TAG, StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern() + name1 + StringDecoder._se_v1("").intern() + enable);
                        register(context, type.byteValue(), name1, enable.booleanValue());
                    }
                }
            }
            
        } catch (Throwable throwable) {}
        
    }
    
    public synchronized void register(Context context, byte type, String name, boolean enable) {
        // Type 0 skips everything below and only logs a warning.
        if (type != 0) {
            if (!JPushConstants.isTcpConnected()) {
                HashMap hashMap1 = new HashMap();
                hashMap1.put(name, Boolean.valueOf(enable));
                this.pendingWhileDisconnected.put(Byte.valueOf(type), hashMap1);
                // Reports action code 1109 for a registration deferred while offline.
                ReportHelper.reportAction(StringDecoder._se_v1("").intern(), 1109L, context);
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.pendingWhileDisconnected);
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + this.pendingWhileDisconnected.size());
                return;
            }
            // The same type and name are already in flight, so it waits for that response instead
            // of sending twice; a different name falls through and replaces the request.
            if (this.requests.containsKey(Byte.valueOf(type)) && TextUtils.equals(((CacheItem) (this.requests.get(Byte.valueOf(type)))).name, name)) {
                Logger.d(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
                return;
            }
            // Already registered with this exact name, so nothing is sent; a changed name is
            // registered again.
            if (this.registeredIds.containsKey(Byte.valueOf(type)) && TextUtils.equals((CharSequence) this.registeredIds.get(Byte.valueOf(type)), name)) {
                Logger.ke(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + type + StringDecoder._se_v1("").intern());
                return;
            }
            submitRequest(context, type, name, enable);
            return;
        }
        Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    }
    
    public void onRegistered(Context context, long timestamp) {
        CacheItem item = findRequest(timestamp);
        String log = StringDecoder._se_v1("").intern() + timestamp + StringDecoder._se_v1("").intern() + item;
        Logger.ki(StringDecoder._se_v1("").intern(), log);
        if (item != null) {
            // Persists the registered name and an upload flag under keys for this type before the
            // in-memory maps are updated.
            Sp.set(context, Key.ThirdPush_RegID(item.type).set(item.name));
            Sp.set(context, Key.ThirdPush_RegUpload(item.type).set(Boolean.TRUE));
            ThirdPushManager2.getInstance().addRomType(context, item.type);
            // Clearing both maps and recording the name makes a later register with the same name
            // a no-op.
            this.requests.remove(Byte.valueOf(item.type));
            this.pendingWhileDisconnected.remove(Byte.valueOf(item.type));
            this.registeredIds.put(Byte.valueOf(item.type), item.name);
            ThirdPushManager2.getInstance().reportEvent(context, item.type, item.name);
        }
    }
    
    public void onRequestError(Context context, long timestamp, int errorCode) {
        CacheItem item = findRequest(timestamp);
        String log = StringDecoder._se_v1("").intern() + timestamp + StringDecoder._se_v1("").intern() + errorCode + StringDecoder._se_v1("").intern() + item;
        String TAG = StringDecoder._se_v1("").intern();
        Logger.ki(TAG, log);
        if (item != null) {
            // Each error increments retries and resends the same item; once retries reaches 3 the
            // request is dropped, and a new register call can submit the type again.
            if (item.retries < 3) {
                item.retries += 1;
                sendRequest(context, item);
            } else {
                Logger.d(TAG, StringDecoder._se_v1("").intern());
                this.requests.remove(Byte.valueOf(item.type));
            }
        }
    }
    
    public void onRequestTimeout(Context context, long timestamp) {
        CacheItem item = findRequest(timestamp);
        String log = StringDecoder._se_v1("").intern() + timestamp + StringDecoder._se_v1("").intern() + item;
        String TAG = StringDecoder._se_v1("").intern();
        Logger.ki(TAG, log);
        if (item != null) {
            // Same cap as onRequestError, and both paths share the item's retries counter, so
            // errors and timeouts together count toward the limit.
            if (item.retries < 3) {
                CacheItem cacheItem = item;
                cacheItem.retries = cacheItem.retries + 1;
                sendRequest(context, item);
            } else {
                Logger.d(TAG, StringDecoder._se_v1("").intern());
                this.requests.remove(Byte.valueOf(item.type));
            }
        }
    }
    
    /**
     * Private, so instances come only from getInstance.
     */
    private ThirdPushManager() {}
}
