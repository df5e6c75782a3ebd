package cn.jiguang.adinfo;

import android.content.Context;

/**
 * Stand-in for the ad service's advertising id, which is not rebuilt here: no id ("").
 */
public class AdInfoReader {

    public static String read(Context context) {
        return "";
    }
}
