package com.taobao.accs.utl;

import android.content.Context;

import java.io.File;

public class StorageUtil {
    // true while the file is smaller than maxBytes
    public static boolean checkSize(String path, int maxBytes) {
        return new File(path).length() < maxBytes;
    }

    // the client id is this install's device id
    public static String getClientId(Context context) {
        return UtilityImpl.getDeviceId(context);
    }
}
