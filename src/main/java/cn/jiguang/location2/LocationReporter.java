package cn.jiguang.location2;

import java.util.List;

/** Receives the Wi-Fi scan results that WifiScanner keeps after its change filter. */
public interface LocationReporter {
    void reportWifiList(List scanResults);
}
