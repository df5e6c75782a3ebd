package anet.channel.fulltrace;

// how the app was launched, for the full trace
public class SceneInfo {
    public boolean isUrlLaunch;
    public long appLaunchTime;
    public long lastLaunchTime;
    public int deviceLevel;
    public int startType;
    public String bucketInfo;
    public String utBucketId;
}
