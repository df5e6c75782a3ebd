/*
 * Keeps a set of class names, filled either by setClassNames from a list of Class objects or, on
 * first lookup, by reading a JSON array back from a KeyValueStore2. setClassNames replaces the
 * in-memory set and then writes it out through persistClassNames, which stores it as a JSON array
 * under a prefixed key. containsClass loads the stored set lazily if none is held yet. The single
 * instance is created on demand by getInstance.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

public class ClassNameCache {
    /**
     * Volatile so that a set published by setClassNames or by the lazy load in containsClass is
     * seen by other threads. It is replaced as a whole and never changed in place.
     */
    private volatile Set classNames;
    public final KeyValueStore2 store;
    private static volatile ClassNameCache instance;

    private ClassNameCache() {
        store = new KeyValueStore2(Hbec65465._se_v1("").intern());
    }

    /**
     * Double-checked locking, which relies on instance being volatile.
     */
    public static ClassNameCache getInstance() {
        if (instance == null) {
            synchronized (ClassNameCache.class) {
                if (instance == null) {
                    instance = new ClassNameCache();
                }
            }
        }
        return instance;
    }

    /**
     * Writes through KeyValueStore2.saveValue with buildKey, so the stored key carries the store's
     * prefix and matches what getStringSet reads back. Any failure, including a non-String
     * element, is swallowed and nothing is saved.
     */
    private void persistClassNames(Set cnames) {
        KeyValueStore2 keyValueStore = this.store;
        String key = Hbec65465._se_v1("").intern();

        try {
            JSONArray array = new JSONArray();
            for (Object name : cnames) {
                array.put(((String) name));
            }
            KeyValueStore2.saveValue(keyValueStore.buildKey(key), array.toString());
        } catch (Throwable t) {

        }
    }

    public final void saveString(String value) {
        this.store.putString(Hbec65465._se_v1("").intern(), value);
    }

    /**
     * Null entries are skipped and duplicate classes collapse to one name. An empty list still
     * produces an empty set and persists it.
     */
    public final void setClassNames(List clzs) {
        HashSet<String> names = new HashSet<String>();
        if (!clzs.isEmpty()) {
            Iterator iter = clzs.iterator();
            do {
                if (!iter.hasNext()) {
                    break;
                }
                Class cls = (Class) iter.next();
                if (cls != null) {
                    names.add(cls.getName());
                }
            } while (true);
        }
        this.classNames = names;

        // Uses the same lock as the lazy load in containsClass.
        synchronized (this) {
            this.persistClassNames(names);
        }
    }

    public final void saveBoolean(boolean value) {
        this.store.putBoolean(Hbec65465._se_v1("").intern(), value);
    }

    /**
     * Matches by the fully qualified name from getName. A null clz throws NullPointerException.
     */
    public final boolean containsClass(Class clz) {
        if (this.classNames == null) {
            synchronized (this) {
                if (this.classNames == null) {
                    // getStringSet returns the supplied empty set when nothing valid is stored, so
                    // the field is non-null after this.
                    this.classNames = getInstance().store.getStringSet(Hbec65465._se_v1("").intern(), new HashSet<String>());
                }
            }
        }
        return this.classNames != null && this.classNames.contains(clz.getName());
    }
}
