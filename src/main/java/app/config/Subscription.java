package app.config;

// a remote config source the runtime settings listen to
public interface Subscription {
    void register();

    void unRegister();
}
