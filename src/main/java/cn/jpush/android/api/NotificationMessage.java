/*
 * Carries a notification as one serializable value of public fields. The fields cover the plain
 * notification, its styles, rich push, deep links and in-app popups. No field is checked or
 * derived here.
 */
package cn.jpush.android.api;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;

/** A notification as handed to the app's receiver (arrived, opened, dismissed, in-app shown or clicked). */
public class NotificationMessage implements Serializable {
    public String appkey;
    public String msgId;
    /**
     * Ints default to 0 and strings to null until the sender fills them, so a 0 cannot be told
     * apart from unset.
     */
    public int notificationAlertType;
    public String notificationBigPicPath;
    public String notificationBigText;
    public int notificationBuilderId;
    public String notificationCategory;
    public String notificationContent;
    public String notificationExtras;
    public int notificationId;
    public String notificationInbox;
    public String notificationLargeIcon;
    public int notificationPriority;
    public int notificationImportance;
    public String notificationSmallIcon;
    public int notificationStyle;
    public String notificationTitle;
    public JSONArray notificationTargetEvent;
    public String appId;
    public int notificationType;
    public String developerArg0;
    public String notificationChannelId;
    public boolean isRichPush;
    public int richType;
    public String _webPagePath;
    /**
     * A raw list, so this class does not fix its element type.
     */
    public ArrayList showResourceList;
    public byte platform;
    public String deeplink;
    public int failedAction;
    public String failedLink;
    public String targetPkgName;
    public String displayForeground;
    public String sspWxAppId;
    public String sspWmOriginId;
    public int sspWmType;
    public boolean isWmDeepLink;
    public String inAppMsgTitle;
    public String inAppMsgContentBody;
    public int inAppMsgType;
    public int inAppMsgShowType;
    public int inAppMsgShowPos;
    public String inAppShowTarget;
    public String inAppExtras;
    public String inAppClickAction;
    public String notificationNormalSmallIcon;

    @Override
    public String toString() {
        // The text form holds only the id, key, title, content, extras and platform fields. The
        // in-app, style and link fields are left out.
        return "NotificationMessage{msgId='" + msgId + "', appkey='" + appkey + "', notificationId=" + notificationId
                + ", notificationTitle='" + notificationTitle + "', notificationContent='" + notificationContent
                + "', notificationExtras='" + notificationExtras + "', platform=" + platform + '}';
    }
}
