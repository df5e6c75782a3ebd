package cn.jiguang.deviceid;

/**
 * Whether the device id is to be taken from the network or the build values whatever the maker:
 * neither unless a maker's name asks for it.
 */
public class DeviceFlags {

    public static boolean prefersNetworkValue() {
        return false;
    }

    public static boolean prefersBuildValue() {
        return false;
    }
}
