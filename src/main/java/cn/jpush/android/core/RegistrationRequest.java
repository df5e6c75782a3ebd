package cn.jpush.android.core;

/** A request sent to the device's push service, known by its type and sequence. */
public final class RegistrationRequest {
    public final String type;
    public final long sequence;

    public RegistrationRequest(String type, long sequence) {
        this.type = type;
        this.sequence = sequence;
    }
}
