/*
 * Carries a custom pass-through message as one serializable value of public fields, with no
 * checks.
 */
package cn.jpush.android.api;

import java.io.Serializable;

/** A custom (pass-through) message as handed to the app's receiver. */
public class CustomMessage implements Serializable {
    public String messageId;
    public String appId;
    public String senderId;
    public String message;
    public String contentType;
    public String title;
    public String extra;
    public byte platform;

    @Override
    public String toString() {
        // The text form lists every field except senderId.
        return "CustomMessage{messageId='" + messageId + "', appId='" + appId + "', title='" + title
                + "', message='" + message + "', contentType='" + contentType + "', extra='" + extra
                + "', platform=" + platform + '}';
    }
}
