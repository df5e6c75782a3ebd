/*
 * Handles incoming push packets. handlePacket acknowledges each packet through sendResponse,
 * splits its text into app id, app key and body, checks the key, then passes message packets to
 * dispatchMessage and type-20 packets to TagAliasHelper. dispatchMessage builds a PushMessage and
 * drops it on a package mismatch, a silent flag, a true result from PersistentQueue.deleteFile, or
 * a cancel record. Location entries, messages that yield extras and type-115 commands go to their
 * handlers; all others reach handleMessage. handleMessage sets notificationFlag bits that choose
 * between broadcastMessage, which delivers a custom message, and showing a notification.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.helper.IntentHelper;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.location.LocationEntry;
import cn.jpush.android.location.LocationEntryHandler;
import cn.jpush.android.notification.NotiRecords;
import cn.jpush.android.notification.PushNotificationHelper;
import cn.jpush.android.protocol.PacketBuilder;
import cn.jpush.android.protocol.TaggedResponse;
import cn.jpush.android.messaging.MessageActionManager;
import cn.jpush.android.tagalias.TagAliasHelper;
import cn.jpush.android.validate.PushUtils;
import cn.jpush.android.cache.CachePrefs;

import java.io.LineNumberReader;
import java.io.StringReader;
import java.util.Locale;

import org.json.JSONObject;

/**
 * Dispatches received JPush messages (push messages, commands, etc.)
 * and handles response packet reporting.
 */
public class MessageDispatcher {

    /**
     * Rebuilds a CustomMessage from an intent like the one broadcastMessage makes for a receiver
     * class. A null intent gives null, because the first read throws before the object exists. A
     * later failure, such as malformed extras JSON, is logged and the partly filled message is
     * still returned.
     */
    public static CustomMessage parseCustomMessage(Intent intent) {
        CustomMessage message = null;
        try {
            String messageId = intent.getStringExtra(Hbec65465._se_v1(""));
            message = new CustomMessage();
            message.messageId = messageId;
            message.appId = intent.getStringExtra(Hbec65465._se_v1(""));
            message.senderId = intent.getStringExtra(Hbec65465._se_v1(""));

            String extrasJson = intent.getStringExtra(Hbec65465._se_v1(""));
            // Without the extras string, message, contentType, title and extra keep their
            // defaults; keys missing inside the JSON become empty strings.
            if (extrasJson != null) {
                JSONObject json = new JSONObject(extrasJson);
                message.message = json.optString(Hbec65465._se_v1(""), "");
                message.contentType = json.optString(Hbec65465._se_v1(""), "");
                message.title = json.optString(Hbec65465._se_v1(""), "");
                message.extra = json.optString(Hbec65465._se_v1(""), "");
            }

            // Platform is read only at SDK version code 387 or higher; below that it keeps its
            // default.
            if (JPushConstants.SDK_VERSION_CODE >= 387) {
                message.platform = intent.getByteExtra(Hbec65465._se_v1(""), (byte) 0);
            }
            // Caches one more intent extra under the message id.
            PushMessage.cacheValue(messageId, intent.getStringExtra(Hbec65465._se_v1("")));
        } catch (Throwable throwable) {
            StringHelper.appendAndLog(throwable, StringHelper.newBuilder(Hbec65465._se_v1("")), Hbec65465._se_v1(""));
        }
        return message;
    }

    /**
     * Reads a nested object of the raw JSON as a LocationEntry and links the entry back to its
     * message. A parse error or an absent entry gives null, so dispatch carries on normally.
     */
    private static LocationEntry parseNotification(PushMessage pushMessage) {
        try {
            JSONObject jsonObject = new JSONObject(pushMessage.rawJson);
            LocationEntry locationEntry = LocationEntry.fromJson(jsonObject.optJSONObject(Hbec65465._se_v1("")));
            if (locationEntry != null) {
                locationEntry.message = pushMessage;
                return locationEntry;
            }
            return null;
        } catch (Throwable throwable) {
            return null;
        }
    }

    /**
     * The acknowledgement packet is sent first, whatever the body holds. An integer state is then
     * read from the body, 0 when missing. States 1, 3 and 5 report code 1108, state 32 reports
     * through a channel with 1000 and 4, and any other state or an unparsable body reports
     * nothing.
     */
    private static void sendResponse(Context context, int packetTypeNo, long mid, long protocolRid, String body) {
        byte[] data = PacketBuilder.buildFullPacket(0, (byte) packetTypeNo, mid, body);
        JCoreHelper.sendData(context, Hbec65465._se_v1(""), 4, 3, protocolRid, data);
        try {
            JSONObject json = new JSONObject(body);
            int state = json.optInt("");
            Logger.d("", "" + state);

            if (1 != state && 3 != state && 5 != state) {
                if (32 == state) {
                    ReportHelper.reportWithChannel(context, "" + mid, 1000L, 4);
                }
            } else {
                ReportHelper.report("" + mid, 1108L, context);
            }
        } catch (Throwable throwable) {
        }
    }

    public static void dispatchMessage(Context context, int packetType, String body, String appId, String appKey, long mid, byte platform) {
        // A message whose app id differs from this app's package name is logged and dropped.
        if (!((appId.equals(context.getPackageName())))) {
            Logger.e(Hbec65465._se_v1(""), StringHelper.builderOf(Hbec65465._se_v1(""), appId, Hbec65465._se_v1("")).append(context.getPackageName()).toString());
            return;
        }
        Logger.d(Hbec65465._se_v1(""), Hbec65465._se_v1("") + mid);

        PushMessage pushMessage = PushMessage.fromPayload(body, appId, appKey, mid);
        if (pushMessage == null) {
            return;
        }
        pushMessage.msgType = packetType;
        if (isSilentMessage(packetType, pushMessage)) {
            Logger.d(Hbec65465._se_v1(""), Hbec65465._se_v1("") + packetType);
            return;
        }
        // A true result from PersistentQueue.deleteFile for the wrapped message ends dispatch
        // here.
        if (PersistentQueue.deleteFile(context, pushMessage.wrap())) {
            return;
        }
        if (NotiRecords.checkCancelled(context, pushMessage.msgId, pushMessage.sourceUrl, packetType)) {
            return;
        }
        // A nonzero platform argument overrides the value parsed from the payload; handlePacket
        // always passes 0, so the parsed value stays.
        if (platform != 0) {
            pushMessage.platform = platform;
        }
        pushMessage.msgType = packetType;
        LocationEntry locationEntry = parseNotification(pushMessage);
        // A location entry with a non-empty id is handed off and goes no further: no broadcast and
        // no notification.
        if (locationEntry != null && !TextUtils.isEmpty(locationEntry.id)) {
            LocationEntryHandler.getInstance().handle(locationEntry);
            return;
        }
        boolean success = false;
        // When applyExtras yields a message, the action manager takes the message and the fallback
        // branches below are skipped.
        PushMessage finalPushMessage = PushMessage.applyExtras(context, pushMessage);
        if (finalPushMessage != null) {
            Logger.dd(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
            finalPushMessage.msgType = packetType;
            finalPushMessage.retryCount = packetType;
            MessageActionManager.getInstance().handleReceivedMessage(context, pushMessage, pushMessage.msgId);
            success = true;
        }
        if (!success) {
            // Type 115 is turned into a command by parseCommand before it reaches the action
            // manager; every other type goes to handleMessage.
            if (packetType == 115) {
                MessageActionManager.getInstance().handleReceivedMessage(context, PushMessage.parseCommand(pushMessage), pushMessage.msgId);
            } else {
                handleMessage(context, pushMessage);
            }
        }
    }

    public static void handleMessage(Context context, PushMessage pushMessage) {
        String logText = StringHelper.newBuilder(Hbec65465._se_v1("")).append(pushMessage.notificationFlag).toString();
        Logger.d(Hbec65465._se_v1(""), logText);

        // Bit 1 means show a notification and bit 2 means broadcast. Invalid gives 2 (broadcast
        // only), valid with shownType 4 gives 3 (both), and any other valid message gives 1
        // (notification only). The log line above shows the flag's value before this overwrite.
        int flags = pushMessage.isValid ? (pushMessage.shownType == 4 ? 3 : 1) : 2;
        pushMessage.notificationFlag = flags;

        if ((pushMessage.notificationFlag & 2) != 0) {
            Logger.d(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
            // The broadcast needs pushKind or inAppExtras to be non-empty. Otherwise it is skipped
            // with a warning, and the notification bit is still processed.
            if (TextUtils.isEmpty(pushMessage.pushKind) && TextUtils.isEmpty(pushMessage.inAppExtras)) {
                Logger.ww(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
            } else {
                broadcastMessage(context, pushMessage);
            }
        }

        if ((pushMessage.notificationFlag & 1) != 0) {
            Logger.d(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
            // When logRegisterState returns true the notification is skipped. Because the
            // broadcast ran first, a message with flag 3 has still been broadcast.
            if (CachePrefs.logRegisterState(context)) {
                Logger.i(Hbec65465._se_v1(""), "");
                return;
            }
            // Fields are filled from the raw payload before the enabled check. When notifications
            // are disabled, code 986 is reported instead of showing anything.
            pushMessage.fillFromRaw(context);
            if (!CachePrefs.isNotificationEnabled(context)) {
                ReportHelper.report(pushMessage.msgId, 986L, context);
                Logger.ii(Hbec65465._se_v1(""), "");
                return;
            }
            // The id is recorded as shown before the notification is displayed.
            NotiRecords.addShown(context, pushMessage.msgId);
            PushNotificationHelper.showNotification(context, pushMessage);
        }
    }

    public static void handlePacket(Context context, TaggedResponse taggedResponse) {
        String messageBody = PushMessage.extractMessageBody(taggedResponse.getText());
        // The response goes out before any parsing, so packets later rejected for a short body or
        // a wrong app key are still acknowledged. The packet timestamp serves as the message id.
        sendResponse(context, taggedResponse.getCode(), taggedResponse.getTimestamp(), taggedResponse.getRid(), messageBody);
        long mid = taggedResponse.getTimestamp();
        int packetType = taggedResponse.getCode();
        String packetText = taggedResponse.getText();
        String logText = Hbec65465._se_v1("") + packetType + Hbec65465._se_v1("") + mid + Hbec65465._se_v1("") + messageBody;
        Logger.d(Hbec65465._se_v1(""), logText);
        Logger.v(Hbec65465._se_v1(""), Hbec65465._se_v1("") + packetText);
        Logger.d(Hbec65465._se_v1(""), Hbec65465._se_v1("") + packetText.getBytes().length);

        // Packet text: first line app id, second line app key, then the body
        LineNumberReader reader = new LineNumberReader(new StringReader(packetText));
        try {
            String appId = reader.readLine();
            String appKey = reader.readLine();

            if (appId == null) {
                Logger.e(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
                return;
            }
            if (appKey == null) {
                Logger.e(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
                return;
            }
            // Counts one character per line terminator. For appId "a" and appKey "bc", bodyStart
            // is 1 + 2 + 2 = 5, so the body starts at index 5 of "a\nbc\n{...}".
            int bodyStart = appId.length() + appKey.length() + 2;
            // The text must reach at least two characters past bodyStart. With bodyStart 5, a text
            // of length 6 or less is dropped.
            if (packetText.length() <= bodyStart + 1) {
                Logger.d(Hbec65465._se_v1(""), Hbec65465._se_v1(""));
                return;
            }
            String bodyPayload = packetText.substring(bodyStart);
            // The app key in the packet must match the key JCoreHelper holds for this app; a
            // mismatch is logged with both keys and dropped.
            if (!appKey.equals(JCoreHelper.getAppKey(context))) {
                Logger.e(Hbec65465._se_v1(""), Hbec65465._se_v1("") + appKey + Hbec65465._se_v1("") + JCoreHelper.getAppKey(context));
                return;
            }
            Logger.v(Hbec65465._se_v1(""), Hbec65465._se_v1("") + appId + Hbec65465._se_v1("") + appKey + Hbec65465._se_v1("") + bodyPayload + Hbec65465._se_v1("") + bodyPayload.length());
            // Types 0, 2, 115, 100, 101, 103 and 104 go to dispatchMessage with platform 0, type
            // 20 goes to TagAliasHelper, and any other type is only logged.
            switch (packetType) {
                case 0:
                case 2:
                case 115:
                case 0x64:
                case 0x65:
                case 0x67:
                case 0x68:
                    dispatchMessage(context, packetType, bodyPayload, appId, appKey, mid, (byte) 0);
                    break;
                case 20:
                    TagAliasHelper.sendActionIntent(context, bodyPayload, 0, -1L, -1);
                    break;
                default:
                    Logger.d(Hbec65465._se_v1(""), Hbec65465._se_v1("") + packetType);
                    break;
            }
        } catch (Throwable throwable) {
            // Any exception, including one thrown inside dispatchMessage, is logged and swallowed
            // here.
            Logger.e(Hbec65465._se_v1(""), Hbec65465._se_v1(""), throwable);
        }
    }

    /**
     * Only type 0 can be silent. A string in a nested object of the raw JSON is compared with a
     * fixed value. A null message or a parse failure means not silent, because a failure leaves
     * the flag at its initial value.
     */
    public static boolean isSilentMessage(int packetType, PushMessage pushMessage) {
        if (pushMessage == null) {
            return false;
        }
        switch (packetType) {
            case 0:
                String silentFlag = "";
                try {
                    JSONObject jsonObject = new JSONObject(pushMessage.rawJson).optJSONObject(Hbec65465._se_v1(""));
                    if (jsonObject != null) {
                        silentFlag = jsonObject.optString(Hbec65465._se_v1(""), "");
                    }
                } catch (Throwable throwable) {
                }
                return TextUtils.equals(silentFlag, Hbec65465._se_v1(""));
            default:
                return false;
        }
    }

    public static void broadcastMessage(Context context, PushMessage pushMessage) {
        String permissionFormat = Hbec65465._se_v1("");
        String tag = Hbec65465._se_v1("");

        try {
            String messageReceiver = JPushConstants.getMessageReceiverClass(context);
            // With no receiver class configured, an implicit broadcast is sent. It is limited to
            // this package, has the app id as its category, and requires a permission formatted
            // with the app id.
            if (TextUtils.isEmpty(messageReceiver)) {
                Logger.dd(tag, Hbec65465._se_v1(""));
                Intent intent = new Intent(Hbec65465._se_v1(""));
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.appkey);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.pushKind);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.nameTag);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.shortText);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.inAppExtras);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.msgId);
                if (JPushConstants.SDK_VERSION_CODE >= 387) {
                    intent.putExtra(Hbec65465._se_v1(""), pushMessage.platform);
                }
                intent.addCategory(pushMessage.appId);
                intent.setPackage(context.getPackageName());
                context.sendBroadcast(intent, String.format(Locale.ENGLISH, permissionFormat, pushMessage.appId));
                Logger.i(tag, Hbec65465._se_v1("") + String.format(Locale.ENGLISH, permissionFormat, pushMessage.appId));
            } else {
                // With a receiver class configured, an explicit intent is built. If a
                // PushMessageReceiver instance exists, it gets parseCustomMessage(intent) directly
                // and the intent is never sent.
                Intent intent = new Intent(context, Class.forName(messageReceiver));
                intent.setAction(PushUtils.joinWithPackage(context, Hbec65465._se_v1("")));
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.rawJson);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.msgId);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.appId);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.appkey);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.platform);
                intent.putExtra(Hbec65465._se_v1(""), pushMessage.contentTag);
                if (JPushConstants.getPushMessageReceiver(context) != null) {
                    JPushConstants.getPushMessageReceiver(context).onMessage(context, parseCustomMessage(intent));
                } else {
                    IntentHelper.sendIntent(context, intent);
                }
            }

            // Code 1106 is reported after either path, with the platform included when it is
            // nonzero.
            if (pushMessage.platform != 0) {
                ReportHelper.reportWithPlatform(pushMessage.msgId, "", pushMessage.platform, 1106L, context);
            } else {
                ReportHelper.report(pushMessage.msgId, 1106L, context);
            }
        } catch (Throwable throwable) {
            // A failure on either path, such as Class.forName not finding the receiver, is logged
            // and skips the 1106 report.
            Logger.e(tag, StringHelper.newBuilder("").append(throwable.getMessage()).toString());
        }
    }
}
