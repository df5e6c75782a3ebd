/*
 * Declares the alias operations a subclass must supply: synchronous add, set, delete and remove
 * steps keyed by alias and an int type, and asynchronous add, update and remove calls that take a
 * JSON body and report through a UPushAliasCallback, plus flush and clear. Every method may throw
 * JSONException, and the asynchronous ones may also throw IOException.
 */
package com.umeng.message.proguard;

import com.umeng.message.api.UPushAliasCallback;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

abstract class AliasOperations {
    abstract void setAliasType(String alias, int type) throws JSONException;

    abstract void addAliasWithType(String alias, int type, String aliasType) throws JSONException;

    abstract void addAliasAsync(String alias, String aliasType, JSONObject body, UPushAliasCallback callback) throws JSONException, IOException;

    abstract void removeAliasAsync(String alias, String aliasType, JSONObject body, UPushAliasCallback callback) throws JSONException, IOException;

    abstract void deleteAliasType(String alias, int type) throws JSONException;

    abstract void updateAliasAsync(String alias, String aliasType, JSONObject body, UPushAliasCallback callback) throws JSONException, IOException;

    abstract void removeAliasWithType(String alias, String aliasType, int type) throws JSONException;

    abstract void flush() throws JSONException;

    abstract void clearAliasType(String alias) throws JSONException;
}
