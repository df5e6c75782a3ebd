/*
 * Routes an incoming push payload to one of three handlers after parsing it into a PushMessage.
 * dispatch checks the context and raw content, parses the message, and stamps it with the caller's
 * platform and notification id. It then branches on mode: 1 shows it and reports action code 1018;
 * 0 handles it as a plain notification or rich-push launch and records its id for cancel tracking;
 * 2 processes it as a custom message and reports code 1060. Any failed check ends in a single
 * warning log instead of an exception.
 */
package cn.jpush.android.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.notification.NotiRecords;
import cn.jpush.android.notification.PushNotificationHelper;

import java.util.LinkedList;

public class PushDispatcher {
    
    public static int dispatchCount = 0;
    
    /**
     * Thin wrapper over PushMessage.parseMessage; dispatch treats a null result as a failure and
     * logs a warning.
     */
    public static PushMessage queryMessage(Context context, String str2, String str3) {
        PushMessage bean = PushMessage.parseMessage(context, str2, str3);
        return bean;
    }
    
    private static void launchMessage(Context context, PushMessage message) {
        int richType = message.richType;
        String source = StringDecoder._se_v1("").intern();
        Intent intent;
        // Rich type 2 selects the pop-up window intent; every other value uses the push activity
        // intent.
        if (2 == richType) {
            intent = PushNotificationHelper.getPopWinIntent(context, source, message);
        } else {
            intent = PushNotificationHelper.getPushActivityIntent(context, source, message);
        }
        
        if (intent != null) {
            // 0x10000000 is FLAG_ACTIVITY_NEW_TASK, needed because the activity is started from
            // the application context rather than from an Activity.
            intent.addFlags(0x10000000);
            context.getApplicationContext().startActivity(intent);
        }
    }
    
    private static void showMessage(Context context, PushMessage message, String str2, int msgType) {
        Logger.v("", StringDecoder._se_v1("").intern());
        
        PushNotificationHelper.dispatchAction(context, "", message, (Intent) null);
        ReportHelper.reportMessageAction(message.msgId, str2, message.platform, 1018L, context);
    }
    
    public static void dispatch(Context context, String str2, String str3, int notifactionId, byte platform, int mode) {
        
        // 判断空值
        String TAG = StringDecoder._se_v1("").intern();
        String msg;
        if (context == null) {
            msg = StringDecoder._se_v1("").intern();
        } else if (TextUtils.isEmpty(str2)){
            msg = StringDecoder._se_v1("").intern();
        } else {
            Logger.v(TAG, StringDecoder._se_v1("").intern() + str2);
            PushMessage message = queryMessage(context, str2, str3);
            
            Logger.v(TAG, StringDecoder._se_v1("").intern() + message);
            if (message == null) {
                msg = StringDecoder._se_v1("").intern();
            } else {
                // A message with no id is rejected, since the id is what gets reported and written
                // to the cancel records.
                if (TextUtils.isEmpty(message.msgId)) {
                    msg = StringDecoder._se_v1("").intern();
                } else {
                    message.platform = platform;
                    message.notificationId = notifactionId;
                    
                    // A mode other than 0, 1 or 2 matches no case but still returns, so no warning
                    // is logged for it.
                    switch (mode) {
                        case 1:
                            showMessage(context, message, str3, notifactionId);
                            break;
                            
                        case 0:
                            handleDefault(context, message, str3, notifactionId);
                            // After default handling, this message id is written to the cancel
                            // records with flag 1 as a one-element list.
                            LinkedList ids = new LinkedList();
                            ids.add(message.msgId);
                            NotiRecords.updateCancelRecords(context, ids, 1);
                            break;
                            
                        case 2:
                            processCustomMessage(context, message, str3, notifactionId);
                            break;
                    }
                    return;
                }
                
            }
        }
        
        // Reached only when one of the checks above failed; msg holds the text chosen by that
        // branch.
        Logger.ww(TAG, msg);
        
    }
    
    private static void processCustomMessage(Context context, PushMessage message, String str2, int msgType) {
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        message.notificationId = msgType;
        PushNotificationHelper.dispatchAction(context, "", message, (Intent) null);
        ReportHelper.reportMessageAction(message.msgId, str2, message.platform, 1060L, context);
    }
    
    private static void handleDefault(Context context, PushMessage message, String str2, int msgType) {
        Logger.v(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        
        // Plain messages go straight to the notification helper; rich messages are launched as an
        // activity only when platform is 8, and otherwise nothing is shown.
        if (!message.isRichPush) {
            PushNotificationHelper.dispatchAction(context, StringDecoder._se_v1("").intern(), message, (Intent) null);
            
        } else if (message.platform == 8) {
            launchMessage(context, message);
        }
    }
    
}
