package cn.jiguang.capability;

import android.os.Bundle;

import apkmanager.stringen.v1.Hbec65465;

import java.util.ArrayList;

/**
 * The action codes that the app's modules force on or off (ServiceFilter's allowed and excluded ids):
 * ActionPolicy lets a supported code through and stops an enabled (blocked) one before its own rules.
 */
public class CapabilityRegistry {

    public static CapabilityRegistry getInstance() {
        return InstanceHolder.instance;
    }

    public boolean isSupported(int code) {
        return ServiceFilter.pendingIds.contains(Integer.valueOf(code));
    }

    public boolean isEnabled(int code) {
        return ServiceFilter.excludedIds.contains(Integer.valueOf(code));
    }

    // The bundle carries the blocked codes, then the allowed ones.
    public void updateFromBundle(Bundle bundle) {
        if (bundle == null) {
            return;
        }
        ArrayList<Integer> blocked = bundle.getIntegerArrayList(Hbec65465._se_v1("").intern());
        ArrayList<Integer> allowed = bundle.getIntegerArrayList(Hbec65465._se_v1("").intern());
        ServiceFilter.update(blocked, allowed);
    }
}
