package cn.jiguang.data;

/**
 * Another app that carries the core's service, as config/ServiceUtils and PackageHelper find it:
 * its package, the service (or appkey meta-data name), its target SDK, and what to start it with.
 */
public class PackageInfo {
    public String packageName;
    public String serviceName;
    public String action;
    public int targetSdkVersion;
    public int state;
    public int type;

    public PackageInfo() {
    }

    public PackageInfo(String packageName, String serviceName, int targetSdkVersion) {
        this.packageName = packageName;
        this.serviceName = serviceName;
        this.targetSdkVersion = targetSdkVersion;
    }

    @Override
    public String toString() {
        return "PackageInfo{" + packageName + "/" + serviceName + ", target=" + targetSdkVersion
                + ", action=" + action + ", state=" + state + ", type=" + type + "}";
    }
}
