/*
 * Implements the vendor channel contract for ASUS devices. Support is decided by the build's maker
 * name, and the rom type is fixed at 6. Init, register, resume, stop and both clear calls do
 * nothing.
 */
package cn.jpush.android.asus;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;

import cn.jpush.android.api.JThirdPlatFormInterface;

/** The ASUS channel (rom type 6): supported on ASUS devices; its token comes from the device push service. */
public class AsusPushPlatform extends JThirdPlatFormInterface {

    private String token;

    @Override
    public void init(Context context) {
    }

    @Override
    public boolean isSupport(Context context) {
        // Case is ignored, so asus and ASUS both match.
        return "asus".equalsIgnoreCase(Build.MANUFACTURER);
    }

    @Override
    public void register(Context context, Bundle config) {
    }

    @Override
    public byte getRomType(Context context) {
        return 6;
    }

    @Override
    public String getToken(Context context) {
        return token;
    }

    @Override
    public void resumePush(Context context) {
    }

    @Override
    public void stopPush(Context context) {
    }

    @Override
    public void clearNotification(Context context, int notificationId) {
    }

    @Override
    public void clearAllNotification(Context context) {
    }
}
