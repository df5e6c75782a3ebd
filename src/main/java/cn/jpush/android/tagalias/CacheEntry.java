/*
 * Holds one tag or alias action record, which has an action type, a result code, a timestamp, an
 * item list, an extras map and a key, plus slot, page and reference-count bookkeeping that starts
 * at defaults. The constructor supplies empty containers for the action types that need them.
 * toString renders every field except loaded and the dispatcher into a single brace-terminated
 * line.
 */
package cn.jpush.android.tagalias;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CacheEntry {
    public int actionType;
    final TagAliasActionDispatcher cache;
    public Map extras;
    public String key;
    public int loaded;
    public int pageIndex;
    public int resultCode;
    public int refCount;
    public int slotIndex;
    public long timestamp;
    public ArrayList items;

    public CacheEntry(TagAliasActionDispatcher actionDispatcher, int actionType, int resultCode, long timestamp, ArrayList arrayList, Map map, String str) {
        this.cache = actionDispatcher;
        // Slot and page start at -1 and the reference count at 0 until a caller assigns them.
        this.slotIndex = -1;
        this.pageIndex = -1;
        this.refCount = 0;
        this.loaded = 0;
        this.actionType = actionType;
        this.resultCode = resultCode;
        this.timestamp = timestamp;
        this.items = arrayList;
        // Type 1 entries always end up with a non-null items list, so callers can add to it
        // directly; other types keep the argument as passed, even null.
        if (actionType == 1 && arrayList == null) {
            this.items = new ArrayList();
        }
        this.extras = map;
        // Likewise, type 3 entries always get a non-null extras map.
        if (actionType == 3 && map == null) {
            this.extras = new HashMap();
        }
        this.key = str;
        // loaded is reset to 0 above and set to 1 only after every field is assigned.
        this.loaded = 1;
    }

    @Override
    public String toString() {
        StringBuilder newBuilder = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
        newBuilder.append(this.actionType);
        newBuilder.append(Hbec65465._se_v1("").intern());
        newBuilder.append(this.resultCode);
        newBuilder.append(Hbec65465._se_v1("").intern());
        newBuilder.append(this.timestamp);
        newBuilder.append(Hbec65465._se_v1("").intern());
        newBuilder.append(this.items);
        newBuilder.append(Hbec65465._se_v1("").intern());
        newBuilder.append(this.extras);
        newBuilder.append(Hbec65465._se_v1("").intern());
        // Only the key goes through appendQuoted with a single-quote character; every other field
        // is appended raw.
        StringHelper.appendQuoted(newBuilder, this.key, '\'', Hbec65465._se_v1("").intern());
        newBuilder.append(this.slotIndex);
        newBuilder.append(Hbec65465._se_v1("").intern());
        newBuilder.append(this.pageIndex);
        newBuilder.append(Hbec65465._se_v1("").intern());
        newBuilder.append(this.refCount);
        newBuilder.append('}');
        return newBuilder.toString();
    }
}
