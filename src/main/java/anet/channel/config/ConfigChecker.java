package anet.channel.config;

import com.taobao.orange.OrangeConfig;

import java.util.Map;

// hands the remote config's updates on to the listener
class ConfigChecker implements OrangeConfig.ConfigListener {
    private final OrangeConfigListener listener;

    ConfigChecker(OrangeConfigListener listener) {
        this.listener = listener;
    }

    @Override
    public void onConfigUpdate(String namespace, Map<String, String> values) {
        listener.onConfigUpdate(namespace);
    }
}
