/*
 * Gathers app and device attributes into one flat JSONObject. These are the push app key and
 * channel, several identifiers, notification status, network access mode, operator, model, OS
 * release, app version name and code, package name, screen resolution, CPU info, time zone offset,
 * and country and language. The values come from PushAgent, DeviceInfo2 and Build, using the
 * context supplied by AppContext. A single try covers every put, so the first failure stops the
 * filling and the caller gets only the fields added before it.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.os.Build;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.debug.UMLog;
import com.umeng.message.PushAgent;

import org.json.JSONObject;

public final class DeviceInfoBuilder {
    public DeviceInfoBuilder() {
    }

    public static JSONObject buildDeviceInfo() {
        // The same value is written under two different keys further down.
        String defaultText = Hbec65465._se_v1("").intern();
        JSONObject dataItem = new JSONObject();

        try {
            Context service = AppContext.getContext();
            String messageAppkey = PushAgent.getInstance(service).getMessageAppkey();
            dataItem.put(Hbec65465._se_v1("").intern(), messageAppkey);
            dataItem.put(Hbec65465._se_v1("").intern(), PushAgent.getInstance(service).getMessageChannel());

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getUmId(service));
            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getEncryptedImei(service));
            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getEncryptedDeviceId(service));
            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getMd5DeviceId(service));
            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getConstantString());

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getAndroidId(service));
            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getSerial());
            // Kept in a variable because it is compared against a constant to decide whether to
            // log, and then stored.
            String enabled = DeviceInfo2.getNotificationEnabledString(service);
            if (Hbec65465._se_v1("").intern().equals(enabled)) {
                UMLog.aq(EndpointConstants.fallbackUrl, 0, Hbec65465._se_v1("").intern());
            }
            dataItem.put(Hbec65465._se_v1("").intern(), enabled);
            dataItem.put(Hbec65465._se_v1("").intern(), defaultText);

            dataItem.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());

            // Must hold at least two entries. A shorter array throws
            // ArrayIndexOutOfBoundsException, and the catch then returns a partly filled object.
            String[] accessMode = DeviceInfo2.getNetworkAccessMode(service);
            dataItem.put(Hbec65465._se_v1("").intern(), accessMode[0]);
            dataItem.put(Hbec65465._se_v1("").intern(), accessMode[1]);

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getOperator(service));

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getModel());

            dataItem.put(Hbec65465._se_v1("").intern(), defaultText);

            dataItem.put(Hbec65465._se_v1("").intern(), Build.VERSION.RELEASE);

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getAppVersionName(service));

            String version = DeviceInfo2.getAppVersionCode(service);
            dataItem.put(Hbec65465._se_v1("").intern(), version);

            dataItem.put(Hbec65465._se_v1("").intern(), service.getPackageName());

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getScreenResolution(service));

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getCpuInfo());

            dataItem.put(Hbec65465._se_v1("").intern(), DeviceInfo2.getTimeZoneOffsetHours(service));

            // Entries 0 and 1 go under separate keys, and the same partial-result rule applies.
            String[] countryAndLanguage = DeviceInfo2.getCountryAndLanguage(service);
            dataItem.put(Hbec65465._se_v1("").intern(), countryAndLanguage[0]);

            dataItem.put(Hbec65465._se_v1("").intern(), countryAndLanguage[1]);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return dataItem;
    }
}
