/*
 * Assembles a device registration request as JSON bytes. buildPayload first requires an app key, a
 * device id and an app version. It then gathers package, build and client identifiers from the
 * Context and helper classes, and fills the security values through reflection when it can.
 * toBytes is called from its finally block and serialises every field, including ones buildPayload
 * never sets, into one JSON object. A failure at either stage is logged and gives a null or partly
 * filled result rather than an exception.
 */
package com.taobao.agoo.payload;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

import apkmanager.stringen.v1.Hbec65465;

import com.taobao.accs.client.GlobalClientInfo;
import com.taobao.accs.utl.ALog;
import com.taobao.accs.utl.IdGenerator;
import com.taobao.accs.utl.JsonUtility;
import com.taobao.accs.utl.StorageUtil;
import com.taobao.accs.utl.UtilityImpl;

public class RegisterPayload extends BasePayload {

    public static final String JSON_CMD_REGISTER = "";

    public String appKey;
    public String clientId;

    public String deviceId;
    public String appVersion;
    public String brand;
    public String model;

    /**
     * buildPayload never assigns osVersion through networkType, so they are still null when its
     * own toBytes call serialises them.
     */
    public String osVersion;
    public String language;
    public String timezone;
    public String resolution;
    public String networkType;

    /**
     * Held as a string because every value is written through the same put calls; it always starts
     * as "221".
     */
    public String protocolVersion = String.valueOf(221);

    public String sessionId;
    public String packageName;
    public String tag;

    private String securityToken;
    private String securityKey;
    private boolean checkPassed;//check通过为true，否则为false

    /**
     * Filled only when checkPassed is true; otherwise it stays null in the output.
     */
    private String extraInfo;

    /**
     * @param appkey agoo app的key
     */
    public static byte[] buildPayload(Context ctx, String appkey,  String tag) {
        byte[] data = null;
        // Declared outside the try so the finally block can serialise whatever was filled, even
        // after a later exception.
        RegisterPayload payload = null;
        try {
            String deviceId = UtilityImpl.getDeviceId(ctx);
            String packageName = ctx.getPackageName();
            String appVersion = GlobalClientInfo.getInstance(ctx).getPackageInfo().versionName;
            // If any required value is empty, the method logs it and returns null. The finally
            // block still runs, but payload is null there, so no bytes are built.
            if (TextUtils.isEmpty(appkey) || TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(appVersion)) {
                ALog.e(Hbec65465._se_v1("").intern()
                    , Hbec65465._se_v1("").intern()
                    , Hbec65465._se_v1("").intern(), appkey
                    , Hbec65465._se_v1("").intern(), deviceId
                    , Hbec65465._se_v1("").intern(), appVersion
                );
                return null;
            }
            payload = new RegisterPayload();
            payload.cmd = Hbec65465._se_v1("").intern();
            payload.appKey = appkey;
            payload.deviceId = deviceId;
            payload.appVersion = appVersion;
            payload.tag = tag;
            payload.packageName = packageName;
            payload.brand = Build.BRAND;
            payload.model = Build.MODEL;
            payload.clientId = StorageUtil.getClientId(ctx);

            // Building the payload also saves the client id through UtilityImpl.saveString, before
            // the request is sent anywhere.
            UtilityImpl.saveString(ctx, Hbec65465._se_v1("").intern(), payload.clientId);
            // Each call creates a new IdGenerator, so every registration payload carries a fresh
            // session id.
            payload.sessionId = new IdGenerator().generate();

            // optional values, read by reflection when the classes are present
            try {
                Class sClass = Class.forName(Hbec65465._se_v1("").intern());
                // get(null) reads a static field. A missing class or field leaves securityToken
                // null and is ignored silently.
                payload.securityToken = (String)sClass.getField(Hbec65465._se_v1("").intern()).get(null);
            } catch (Throwable throwable) {
            }
            try {
                Class sClass = Class.forName(Hbec65465._se_v1("").intern());
                Method method = sClass.getMethod(Hbec65465._se_v1("").intern(), Context.class);
                payload.securityKey = (String)method.invoke(null, ctx);
            } catch (Throwable throwable) {
                // Unlike the token lookup, this failure prints a stack trace, but building still
                // goes on with securityKey null.
                throwable.printStackTrace();
            }
            try {
                // If isCheckPassed throws, checkPassed keeps its default of false. If only
                // getExtraInfo throws, checkPassed is true while extraInfo stays null.
                payload.checkPassed = UtilityImpl.isCheckPassed();
                if(payload.checkPassed){
                    payload.extraInfo = UtilityImpl.getExtraInfo();
                }
            } catch (Throwable tb) {
            }

        } catch (Throwable t) {
            // The payload already exists at this point, so the finally block still encodes it. For
            // example, if StorageUtil.getClientId throws, the returned bytes lack clientId,
            // sessionId and the security values.
            ALog.w(Hbec65465._se_v1("").intern()
                , Hbec65465._se_v1("").intern()
                , t.getMessage()
            );
        } finally {
            if (payload != null) {
                data = payload.toBytes();
            }
        }
        return data;
    }

    @Override
    public byte[] toBytes() {
        byte[] data = null;
        try {
            // Keys go out in this fixed order, and checkPassed is written as the string "true" or
            // "false".
            JsonUtility.JsonObjectBuilder builder = new JsonUtility.JsonObjectBuilder()
                .put(Hbec65465._se_v1("").intern(), cmd)
                .put(Hbec65465._se_v1("").intern(), appKey)
                .put(Hbec65465._se_v1("").intern(), deviceId)

                .put(Hbec65465._se_v1("").intern(), appVersion)
                .put(Hbec65465._se_v1("").intern(), protocolVersion)
                .put(Hbec65465._se_v1("").intern(), tag)
                .put(Hbec65465._se_v1("").intern(), packageName)

                .put(Hbec65465._se_v1("").intern(), clientId)
                .put(Hbec65465._se_v1("").intern(), sessionId)
                .put(Hbec65465._se_v1("").intern(), brand)
                .put(Hbec65465._se_v1("").intern(), model)


                .put(Hbec65465._se_v1("").intern(), osVersion)
                .put(Hbec65465._se_v1("").intern(), language)
                .put(Hbec65465._se_v1("").intern(), timezone)
                .put(Hbec65465._se_v1("").intern(), resolution)
                .put(Hbec65465._se_v1("").intern(), networkType)
                .put(Hbec65465._se_v1("").intern(), securityToken)
                .put(Hbec65465._se_v1("").intern(), securityKey)
                .put(Hbec65465._se_v1("").intern(), String.valueOf(checkPassed))

                .put(Hbec65465._se_v1("").intern(), extraInfo);




            String json = builder
                .build()
                .toString();

            ALog.i(Hbec65465._se_v1("").intern()
                , Hbec65465._se_v1("").intern()
                , Hbec65465._se_v1("").intern()
                , json
            );
            // An encoding failure here is caught below, and toBytes then returns null.
            data = json.getBytes(Hbec65465._se_v1("").intern());
        } catch (Throwable t) {
            // The exception is only logged, so buildPayload can end up returning null even after a
            // successful build.
            ALog.e(Hbec65465._se_v1("").intern()
                , Hbec65465._se_v1("").intern()
                , t
            );
        }
        return data;
    }
}
