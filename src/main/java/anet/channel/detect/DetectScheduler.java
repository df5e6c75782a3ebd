package anet.channel.detect;

// how often the network is probed, in milliseconds
public class DetectScheduler {
    private static volatile long interval;

    public static void setInterval(long millis) {
        interval = millis;
    }
}
