/*
 * One shared instance, built on first Holder access, carries an enabled switch that starts true.
 */
package anet.channel.strategy;

public class StrategyManager {
    private volatile boolean enabled = true;

    public static class Holder {
        public static final StrategyManager INSTANCE = new StrategyManager();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
