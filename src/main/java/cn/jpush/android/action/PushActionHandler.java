/*
 * Routes actions, binary responses and callbacks from a core layer into the push subsystems:
 * notifications, tags and aliases, location work, third-party channels, in-app messages and badge
 * handling. The main entry, handleAction, first passes the isAvailable gate and resolves a
 * context. It then reports the action to ApiStats and walks a chain of string comparisons, where
 * each branch reads a Bundle and calls one helper. Binary responses go through dispatchResponse,
 * keyed by command number, and timed-out requests go through handleTimeout. The static sInited
 * flag guards start(), and the instance fields cache availability, the application context and
 * whether initOnce has run. A connection code of 1 in the state callback is what triggers start().
 */
package cn.jpush.android.action;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.api.JCoreManager;
import cn.jiguang.internal.JConstants;
import cn.jpush.android.dispatch.ThirdPushManager;
import cn.jpush.android.dispatch.ThirdPushManager2;
import cn.jpush.android.validate.ActivityHolder;
import cn.jpush.android.validate.MessageReporter;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.PushUtils;
import cn.jpush.android.api.CallBackParams;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.location.ActionDispatcher;
import cn.jpush.android.cache.CachePrefs;
import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.config.PushSdkConfig;
import cn.jpush.android.data.JPushLocalNotification;
import cn.jpush.android.event.PushEvent;
import cn.jpush.android.event.PushEventResponse;
import cn.jpush.android.helper.IntentHelper;
import cn.jpush.android.helper.JCoreHelper;
import cn.jpush.android.helper.LocalNotifyHelper;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.inapp.InAppMessageAction;
import cn.jpush.android.activity.ActivityLifecycleTracker;
import cn.jpush.android.local.JPushAction;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.local.JPushResponse;
import cn.jpush.android.local.ProxyActivityAction;
import cn.jpush.android.service2.PushCache;
import cn.jpush.android.data.MessageDispatcher;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.messaging.MessageActionManager;
import cn.jpush.android.cache2.MessageCache;
import cn.jpush.android.protocol.CodeResponse;
import cn.jpush.android.protocol.ShortResponse;
import cn.jpush.android.protocol.TaggedResponse;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.jpush.android.stats.ApiStats;
import cn.jpush.android.tagalias.PushStatusSync;
import cn.jpush.android.tagalias.TagAliasActionDispatcher;
import cn.jpush.android.tagalias.TagAliasHelper;
import cn.jpush.android.tagalias.TagAliasManager;
import cn.jpush.android.ui.PopWinActivity;
import cn.jpush.android.ui.PushActivity;
import cn.jpush.android.ups.UPSPushHelper;
import cn.jpush.android.notification.NotiRecords;
import cn.jpush.android.notification.NotiScheduler;
import cn.jpush.android.notification.NotificationIdQueue;
import cn.jpush.android.notification.PushNotificationHelper;

import common.util.text.helper.StringHelper;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Implements the JPushAction callbacks by forwarding each one to a helper or singleton; most of
 * the logic sits in the private static helpers that handleAction and dispatchResponse call.
 */
public class PushActionHandler extends JPushAction {
    /**
     * Id placed in the supported or unsupported list by dispatchSwitch. It is decided by the base
     * switch together with the global and common switches.
     */
    private static int codeBase = 1000;
    /**
     * Id placed in the supported or unsupported list by dispatchSwitch. It is decided by the
     * alternate switch together with the global and common switches.
     */
    private static int codeAlt = 1001;
    /**
     * Set by the first call to start() and never cleared here, so start's body runs at most once
     * for each loaded class.
     */
    private static boolean sInited;
    /**
     * Filled by isAvailable from the first non-null context it sees. handleAction uses it when the
     * caller passes a null context after availability has already been cached.
     */
    private Context appContext;
    /**
     * Null until isAvailable runs with a non-null context, and then it holds the checkPushSetup
     * result for the rest of the object's life.
     */
    private Boolean cachedAvailable;
    /**
     * Receives every lifecycle event that onActivityLifeCallback recognises, alongside the static
     * ActivityHolder.
     */
    private ActivityLifecycleTracker activityTracker = new ActivityLifecycleTracker();
    /**
     * Null until initOnce runs. Any non-null value makes later initOnce calls return at once.
     */
    private Boolean started;

    /**
     * Logs the response before the null check; string concatenation turns a null response into
     * text, so logging a null cannot throw. It then dispatches on the response's command number,
     * and unknown numbers only produce a warning.
     */
    private static void dispatchResponse(Context context, JPushResponse response) {
        String responseStr = Hbec65465._se_v1("").intern() + response;
        String LOG_TAG = Hbec65465._se_v1("").intern();
        Logger.dd(LOG_TAG, responseStr);
        if (response == null) return;
        ByteBuffer data;

        switch (response.getCmd()) {
            // When logRegisterState is true, only code 20 reaches handlePacket. For example, code
            // 5 is dropped and code 20 is handled; when the state is false, every code is handled.
            case 3:
                TaggedResponse taggedResponse = new TaggedResponse(response);
                if (CachePrefs.logRegisterState(context)) {
                    Logger.d(LOG_TAG, "");
                    if (taggedResponse.getCode() != 20) {
                        break;
                    }
                }
                MessageDispatcher.handlePacket(context, taggedResponse);
                break;

            case 25:
                data = response.getBody();
                // The body is parsed by parseJsonBody, and any failure there yields null, which
                // ends processing for this response.
                JSONObject json = parseJsonBody(data);
                if (json == null) return;

                // The sub-command defaults to 0 when the field is absent, and 0 falls to the
                // default log branch.
                int subCmd = json.optInt(Hbec65465._se_v1("").intern());
                switch (subCmd) {
                    case 56:
                        ActionDispatcher.getInstance().updateLocation(json);
                        break;

                    // Sub-command 57 is accepted and deliberately does nothing.
                    case 57:
                        break;

                    case 59:
                        // Sub-command 59 carries a list of message entries to withdraw; see
                        // processPackages.
                        processPackages(context, json);
                        break;

                    case 60:
                        PushNotificationHelper.notifySettingsCheck(context, 2, true);
                        break;

                    default:
                        Logger.d(LOG_TAG, "");
                        break;
                }
                break;

            case 26:
                ShortResponse shortResponse = new ShortResponse(response);
                // The request id and the short value are handed to the local-notification helper.
                // handleTimeout uses the same call, passing the TIMEOUT code in place of a value.
                LocalNotifyHelper.getInstance().moveLocalNotificationToJPush(context, shortResponse.getRquestId(), shortResponse.getValue());
                break;

            case 27:
                shortResponse = new ShortResponse(response);
                // A value of 0 means the third-party registration succeeded, and any other value
                // is passed on as the error code.
                if (shortResponse.getValue() == 0) {
                    ThirdPushManager.getInstance().onRegistered(context, response.getRquestId());
                } else {
                    ThirdPushManager.getInstance().onRequestError(context, response.getRquestId(), shortResponse.getValue());
                }
                break;

            case 36:
                PushEvent pushEvent = new PushEvent(response);
                ActionDispatcher.getInstance().moveService5ToJPush(pushEvent);
                break;

            case 37:
                PushEventResponse pushEventResponse = new PushEventResponse(response);
                ActionDispatcher.getInstance().dispatchService5Message(response.getRquestId(), 0, pushEventResponse);
                break;

            case 10:
            case 28:
            case 29:
            case 38:
            case 40:
                // Commands 10, 28, 29, 38 and 40 share one body format and differ only in the type
                // number passed to TagAliasHelper.
                CodeResponse codeResponse = new CodeResponse(response);

                int uiResponse;
                // The mapping is 28 to 1, 38 to 3 and 40 to 4. Both 10 and 29 fall to the default
                // and map to 2.
                switch (response.getCmd()) {
                    case 28:
                        uiResponse = 1;
                        break;
                    case 38:
                        uiResponse = 3;
                        break;
                    case 40:
                        uiResponse = 4;
                        break;
                    default:
                        uiResponse = 2;
                }

                // Field a of CodeResponse is passed through unchanged as the last argument.
                TagAliasHelper.sendActionIntent(context, codeResponse.getText(),
                        uiResponse, response.getRquestId(),
                        codeResponse.a);
                break;

            default:
                // Unknown command numbers are logged and otherwise ignored.
                Logger.w(LOG_TAG, StringHelper.newBuilder("").append(response.getCmd()).toString());
                break;
        }

    }

    /**
     * Reads a nested object from the JSON and takes a string from it, then splits that string into
     * entries. Entries recorded as shown are cancelled if still active and reported with 1068; the
     * other entries go to the third-party path and are reported with 1069. Every throwable,
     * including a missing nested object from getJSONObject, is caught and logged.
     */
    private static void processPackages(Context context, JSONObject jsonObject) {
        String LOG_TAG = Hbec65465._se_v1("").intern();
        try {
            JSONObject jsonObject1 = jsonObject.getJSONObject(Hbec65465._se_v1("").intern());
            String packages = jsonObject1.optString(Hbec65465._se_v1("").intern());
            // An empty or missing string ends the method before any record or action manager is
            // touched.
            if (TextUtils.isEmpty(packages)) return;

            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern() + packages);
            String[] contents = packages.split(Hbec65465._se_v1("").intern());

            String value;
            LinkedList<String> cancelledMsgIds = new LinkedList<String>();
            for (String packageContent : contents) {
                // Empty pieces from the split are skipped and are not added to the cancelled list.
                if (!TextUtils.isEmpty(packageContent)) {
                    if (NotiRecords.containsShown(context, packageContent)) {
                        // Parses the entry into a notification id, with 0 as the fallback when
                        // parsing fails.
                        int num = PushNotificationHelper.parseNotificationId(packageContent, 0);
                        Logger.d(LOG_TAG, Hbec65465._se_v1("").intern() + packageContent + Hbec65465._se_v1("").intern() + num);
                        //通知还活着
                        if (PushNotificationHelper.isNotificationActive(context, num)) {
                            PushNotificationHelper.cancelNotificationById(context, num);
                            value = packageContent;
                            // When the split yields exactly two parts, the reported value is the
                            // second part for whichever entry is being cancelled. For example,
                            // with "a" and "b", cancelling "a" reports "b".
                            if (contents.length == 2) {
                                value = contents[1];
                            }
                            ReportHelper.reportAction(value, 1068L, context);//通知撤销
                        }
                    } else {
                        // Entries already recorded as cancelled are only logged. The rest are sent
                        // through ThirdPushManager2.sendRomCode.
                        if (!NotiRecords.checkCancelled(context, packageContent, null, 1)) {
                            byte result = ThirdPushManager2.getInstance().sendRomCode(context, packageContent);
                            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern() + packageContent + Hbec65465._se_v1("").intern() + (int) result);
                            // A result of -1 means no report is sent. Any other byte is reported
                            // as the third-party result.
                            if (result != -1)
                                ReportHelper.reportThirdResult(packageContent, "", result, 1069L, context);
                        } else {
                            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern());
                        }
                    }
                    // Every non-empty entry is recorded, whether or not a notification was
                    // actually found and cancelled.
                    cancelledMsgIds.add(packageContent);
                }
            }
            // The unsplit string goes to the action manager, and then all collected entries are
            // recorded as cancelled with the value -1.
            MessageActionManager.getInstance().handleAction(context, packages);
            NotiRecords.updateCancelRecords(context, cancelledMsgIds, -1);
        } catch (Throwable throwable) {
            StringHelper.logThrowable("", throwable, LOG_TAG);
        }
    }

    /**
     * Reconciles the queued notification count with a limit taken from the bundle, then stores
     * that limit. With a null bundle it only logs, and nothing is saved.
     */
    private static void syncState(Context context, Bundle bundle) {
        String LOG_TAG = Hbec65465._se_v1("").intern();
        if (bundle == null) {
            Logger.w(LOG_TAG, Hbec65465._se_v1("").intern());
            return;
        }
        // getInt yields 0 when the key is absent, which would cancel every queued notification
        // below.
        int i = bundle.getInt(Hbec65465._se_v1("").intern());
        Logger.dd(LOG_TAG, Hbec65465._se_v1("").intern() + i);

        int pushNum = NotificationIdQueue.getCount();
        Logger.v(LOG_TAG, Hbec65465._se_v1("").intern() + pushNum);
        // Cancels only the excess. For example, with 7 queued and a limit of 5, diffNum is 2; a
        // limit equal to or above the count cancels nothing.
        if (i < pushNum) {
            int diffNum = pushNum - i;
            Logger.v(LOG_TAG, Hbec65465._se_v1("").intern() + diffNum);
            PushNotificationHelper.cancelNotifications(context, diffNum);
        }
        // The limit is saved even when nothing needed cancelling.
        CachePrefs.saveRegisterIntValue(context, i);
    }

    private static void handleStringExtra(Context context, Bundle bundle) {
        String LOG_TAG = Hbec65465._se_v1("").intern();
        if (bundle == null) {
            Logger.w(LOG_TAG, Hbec65465._se_v1("").intern());
            return;
        }

        // A missing key yields null, and that null is what gets saved.
        String info = bundle.getString(Hbec65465._se_v1("").intern());
        Logger.dd(LOG_TAG, Hbec65465._se_v1("").intern() + info);
        CachePrefs.saveExtraInfo(context, info);
    }

    /**
     * Validates a registration id against a pattern and stores it only when it differs from the
     * saved one. A null bundle logs and returns before any state changes.
     */
    private static void handleRegistrationId(Context context, Bundle bundle) {
        String LOG_TAG = Hbec65465._se_v1("").intern();
        if (bundle == null) {
            Logger.w(LOG_TAG, Hbec65465._se_v1("").intern());
            return;
        }

        // The flag is set before validation, so it stays true even when the id fails the pattern.
        CachePrefs.setRegistrationFlag(context, true);
        String registrationId = bundle.getString(Hbec65465._se_v1("").intern());
        String seperator = Hbec65465._se_v1("").intern();
        // The pattern is four pieces joined by the same separator, and matches() requires the
        // whole id to fit it. A missing id makes pattern.matcher throw, and the exception is
        // caught by handleAction's outer catch.
        String regex = Hbec65465._se_v1("").intern() + seperator + Hbec65465._se_v1("").intern();
        regex += seperator + Hbec65465._se_v1("").intern();
        regex += seperator + Hbec65465._se_v1("").intern();
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(registrationId);
        if (matcher.matches()) {
            String preX = CachePrefs.getSavedRegistrationId(context);
            // An identical id is only logged, which avoids rewriting preferences with the same
            // value.
            if (registrationId.equals(preX)) {
                Logger.dd(LOG_TAG, Hbec65465._se_v1("").intern() + preX);
            } else {
                Logger.dd(LOG_TAG, Hbec65465._se_v1("").intern() + registrationId);
                CachePrefs.saveRegistrationId(context, registrationId);
            }
        } else {
            // Ids that do not match are logged as errors and are not stored.
            Logger.ee(LOG_TAG, Hbec65465._se_v1("").intern() + registrationId);
        }

    }

    /**
     * Routes a timed-out request id back to the component that issued it, passing the TIMEOUT
     * error code. The command numbers listed here are the only ones given a timeout path.
     */
    private static void handleTimeout(Context context, int respCmd, long rid) {
        switch (respCmd) {
            case 37:
                ActionDispatcher.getInstance().moveToLocationPauseMode(rid, JPushInterface.ErrorCode.TIMEOUT, null);
                break;
            // Command 40, which dispatchResponse handles, is not listed here and falls to the
            // default case.
            case 10:
            case 28:
            case 29:
            case 38:
                // Looks up and removes the pending action type for this request id. That type
                // selects which error intent TagAliasHelper sends.
                int actionType = TagAliasActionDispatcher.getInstance().removePendingType(rid);
                TagAliasHelper.sendErrorIntent(context, actionType, JPushInterface.ErrorCode.TIMEOUT, rid, 0);
                break;
            case 27:
                ThirdPushManager.getInstance().onRequestTimeout(context, rid);
                break;

            case 26:
                LocalNotifyHelper.getInstance().moveLocalNotificationToJPush(context, rid, JPushInterface.ErrorCode.TIMEOUT);
                break;

            default:
                break;
        }

    }

    /**
     * Decodes a body laid out as an 8-byte value to skip, then a 2-byte signed length, then that
     * many bytes of text, and parses the text as JSON. It returns null on any exception.
     */
    private static JSONObject parseJsonBody(ByteBuffer byteBuffer) {
        JSONObject jsonObject = null;
        String LOG_TAG = Hbec65465._se_v1("").intern();
        try {
            // Wrapping the backing array starts reading at index 0 whatever the passed buffer's
            // position is. array() throws for buffers with no accessible array, which also ends in
            // null.
            ByteBuffer byteBuffer1 = ByteBuffer.wrap(byteBuffer.array());
            byteBuffer1.getLong();
            // The length is a signed short, so any value from 32768 up reads as negative. A
            // negative length makes the allocation throw, and a length longer than the remaining
            // bytes makes get throw; both return null.
            int length = byteBuffer1.getShort();
            byte[] resultBody = new byte[length];
            byteBuffer1.get(resultBody);
            String result = new String(resultBody, Hbec65465._se_v1("").intern());
            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern() + result);
            jsonObject = new JSONObject(result);
        } catch (Exception e) {
            Logger.w(LOG_TAG, Hbec65465._se_v1("").intern() + e.getMessage());
        }
        return jsonObject;
    }

    /**
     * 根据开关状态整理可用 (codeBase/codeAlt) 与不可用的通道列表并上报
     */
    private void dispatchSwitch(Context context, Bundle bundle, String action) {
        // The switch value defaults to true when the key is absent.
        boolean flag = bundle.getBoolean(Hbec65465._se_v1("").intern(), true);//行为的开关
        ArrayList<Integer> supportRid = new ArrayList<>();
        ArrayList<Integer> unsupportRid = new ArrayList<>();
        // Exactly one of the four action strings selects a branch. Each branch saves its own
        // switch, then rereads the others from preferences to decide both ids.
        boolean isGlobalAction = Hbec65465._se_v1("").intern().equals(action);
        String LOG_TAG = Hbec65465._se_v1("").intern();

        if (isGlobalAction) {
            CachePrefs.saveGlobalSwitch(context, flag);
            boolean altOn = CachePrefs.isAltSwitch(context);
            boolean baseOn = CachePrefs.isBaseSwitch(context);
            boolean commonOn = CachePrefs.isCommonSwitch(context);
            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern());
            // The alternate id is unsupported only when the new flag and the alternate and common
            // switches are all off. For example, flag false with the alternate switch on still
            // lists codeAlt as supported.
            if (!flag && !altOn && !commonOn) {
                unsupportRid.add(Integer.valueOf(codeAlt));
            } else {
                supportRid.add(Integer.valueOf(codeAlt));
            }
            // The base id is supported when any of the new flag, the base switch or the common
            // switch is on.
            if (flag || baseOn || commonOn) {
                supportRid.add(Integer.valueOf(codeBase));
            } else {
                unsupportRid.add(Integer.valueOf(codeBase));
            }
        } else if (Hbec65465._se_v1("").intern().equals(action)) {
            CachePrefs.saveBaseSwitch(context, flag);
            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern());
            boolean commonOn = CachePrefs.isCommonSwitch(context);
            boolean globalOn = CachePrefs.isGlobalSwitch(context);
            if (flag || globalOn || commonOn) {
                supportRid.add(Integer.valueOf(codeBase));
            } else {
                unsupportRid.add(Integer.valueOf(codeBase));
            }
        } else if (Hbec65465._se_v1("").intern().equals(action)) {
            CachePrefs.saveAltSwitch(context, flag);
            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern());
            boolean commonOn = CachePrefs.isCommonSwitch(context);
            boolean globalOn = CachePrefs.isGlobalSwitch(context);
            if (!flag && !globalOn && !commonOn) {
                unsupportRid.add(Integer.valueOf(codeAlt));
            } else {
                supportRid.add(Integer.valueOf(codeAlt));
            }
        } else if (Hbec65465._se_v1("").intern().equals(action)) {
            CachePrefs.saveCommonSwitch(context, flag);
            boolean altOn = CachePrefs.isAltSwitch(context);
            boolean baseOn = CachePrefs.isBaseSwitch(context);
            boolean globalOn = CachePrefs.isGlobalSwitch(context);
            Logger.d(LOG_TAG, Hbec65465._se_v1("").intern());
            if (!flag && !globalOn && !altOn) {
                unsupportRid.add(Integer.valueOf(codeAlt));
            } else {
                supportRid.add(Integer.valueOf(codeAlt));
            }
            if (flag || globalOn || baseOn) {
                supportRid.add(Integer.valueOf(codeBase));
            } else {
                unsupportRid.add(Integer.valueOf(codeBase));
            }
        }
        Logger.d(LOG_TAG, Hbec65465._se_v1("").intern() + supportRid);
        Logger.d(LOG_TAG, Hbec65465._se_v1("").intern() + unsupportRid);
        // When the action matched none of the four branches, both lists are empty and nothing is
        // reported.
        if (supportRid.size() != 0 || unsupportRid.size() != 0) {
            // The lists are written into the caller's bundle, changing it, and that bundle is sent
            // as event 111.
            bundle.putIntegerArrayList(Hbec65465._se_v1("").intern(), supportRid);
            bundle.putIntegerArrayList(Hbec65465._se_v1("").intern(), unsupportRid);
            JCoreManager.onEvent(context, Hbec65465._se_v1("").intern(),
                    111,
                    null, bundle, new Object[0]);
        }
    }

    /**
     * Runs one-time startup work: an optional dynamic update, logging and reporting the version,
     * rescheduling notifications, starting location work when allowed, initialising the message
     * cache and syncing push status. handleAction calls it when the connection code is 1.
     */
    public static void start(Context context) {
        if (sInited) {
            return;
        }
        // The flag is set before the work runs, so if any later step throws, the exception goes to
        // the caller and later calls still return at once.
        sInited = true;
        // The dynamic update runs only when SUPPORT_DY is set and the core SDK version is at least
        // 220.
        if (JPushConstants.SUPPORT_DY && JConstants.SDK_VERSION_INT >= 220) {
            JCoreHelper.updateDy(context, 2);
        }

        int cls = SdkVersionInfo.getVersionCode();
        int coreVersionNum = SdkVersionInfo.getSubVersion();

        String coreVersion = Hbec65465._se_v1("").intern() + cls + Hbec65465._se_v1("").intern() + coreVersionNum;
        Logger.d(Hbec65465._se_v1("").intern(), coreVersion);

        NotiScheduler.getInstance().reschedule(context, null);

        int v = PushSdkConfig.sdkVersionCode;
        // Reports the SDK type with the version code, the sub-version and the configured SDK
        // version code.
        JCoreHelper.reportSdkType(context, Hbec65465._se_v1("").intern(), cls, coreVersionNum, v);

        //LBS
        if (JPushConstants.canGetLbsInBackGround(context)) {
            ActionDispatcher.getInstance().startWorks();
        }

        //MessageCache init
        MessageCache.getInstance().init(context);

        PushStatusSync.syncPushStatus(context);
    }

    /**
     * Each of the four notification callbacks differs only in the event-name string passed to
     * IntentHelper. Custom messages use their own sendCustomMessage path.
     */
    @Override
    public void onInAppMessageClick(Context context, NotificationMessage notificationMessage) {
        IntentHelper.sendNotificationEvent(context, notificationMessage, Hbec65465._se_v1("").intern());
    }

    @Override
    public void onInAppMessageShow(Context context, NotificationMessage notificationMessage) {
        IntentHelper.sendNotificationEvent(context, notificationMessage, Hbec65465._se_v1("").intern());
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        IntentHelper.sendCustomMessage(context, customMessage);
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        IntentHelper.sendNotificationEvent(context, notificationMessage, Hbec65465._se_v1("").intern());
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        IntentHelper.sendNotificationEvent(context, notificationMessage, Hbec65465._se_v1("").intern());
    }

    /**
     * Every path returns null, whether an action is handled, rejected or throws. The result only
     * signals that the call finished.
     */
    @Override
    public Object handleAction(Context context, String action, Object extra) {
        String responseAction = Hbec65465._se_v1("").intern();
        String upsClearAction = Hbec65465._se_v1("").intern();
        String upsSetAction = Hbec65465._se_v1("").intern();
        String statsTag = Hbec65465._se_v1("").intern();
        String TAG = Hbec65465._se_v1("").intern();
        // The action is logged before the availability check, so rejected actions are logged too.
        StringHelper.logAction(statsTag, action, TAG);

        try {
            // A failed setup check, or a null context before any check has succeeded, rejects
            // every action.
            if (!isAvailable(context)) {
                Logger.ke(TAG, Hbec65465._se_v1("").intern() + action);
                return null;
            }

            // The cached application context is used only when the caller passed null and
            // availability was already cached.
            Context servicesContext = (context != null ? context : appContext);

            if (TextUtils.isEmpty(action)) {
                Logger.w(TAG, Hbec65465._se_v1("").intern());
                return null;
            } else {
                // Stats are reported for every non-empty action, including those no branch below
                // handles.
                ApiStats.getInstance().report(servicesContext, action);
            }

            // Any extra that is not a Bundle leaves bundle null. The response branch reads the
            // extra directly instead.
            Bundle bundle = (extra instanceof Bundle) ? (Bundle) extra : null;

            // bundle keys and messages shared by several actions below
            String warningMessage = Hbec65465._se_v1("").intern();
            String badgeKey = Hbec65465._se_v1("").intern();
            String enableKey = Hbec65465._se_v1("").intern();
            String valueKey = Hbec65465._se_v1("").intern();
            String upsRegisterAction = Hbec65465._se_v1("").intern();
            String upsCallbackName = Hbec65465._se_v1("").intern();
            String connectTypeKey = Hbec65465._se_v1("").intern();

            if (action.equals(Hbec65465._se_v1("").intern())) {
                // Initialisation through initOnce runs at most once for each instance.
                initOnce(servicesContext);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // With a register warning, the receiver gets code 2006 with status 1 and the
                // warning text, and no state changes. Otherwise the value 0 is saved and an event
                // with argument 1 is sent.
                if (CachePrefs.checkRegisterWarning(servicesContext, 0)) {
                    PushNotificationHelper.notifyReceiver(servicesContext, 2006, 1, warningMessage);
                } else {
                    CachePrefs.saveIntValue(servicesContext, 0);
                    JCoreManager.onEvent(servicesContext, Hbec65465._se_v1("").intern(), 1, null, null);
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // This is the counterpart of the branch above: code 2007, success reported with
                // status 0, the value 1 saved, and an event with argument 0.
                if (CachePrefs.checkRegisterWarning(servicesContext, 0)) {
                    PushNotificationHelper.notifyReceiver(servicesContext, 2007, 1, warningMessage);
                } else {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    PushNotificationHelper.notifyReceiver(servicesContext, 2007, 0, Hbec65465._se_v1("").intern());
                    CachePrefs.saveIntValue(servicesContext, 1);
                    JCoreManager.onEvent(servicesContext, Hbec65465._se_v1("").intern(), 0, null, null);
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // The bundle, which may be null, is forwarded unchanged as event 106.
                JCoreManager.onEvent(servicesContext, Hbec65465._se_v1("").intern(),
                        106, null, bundle);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                PushNotificationHelper.cancelQueuedBadges(servicesContext);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                CachePrefs.setRegistrationFlag(servicesContext, false);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle != null) {
                    // A default of -1 marks a missing value, and nothing is sent in that case.
                    long l = bundle.getLong(Hbec65465._se_v1("").intern(), -1L);
                    if (l != -1L) {
                        ActionDispatcher.getInstance().responseLbsToJPush(l);
                    }
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // See syncState; a null bundle is handled there.
                syncState(servicesContext, bundle);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                LocalNotifyHelper.getInstance().handleLocalNotificationAction(servicesContext, bundle);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // See handleRegistrationId; a null bundle is handled there.
                handleRegistrationId(servicesContext, bundle);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                handleStringExtra(servicesContext, bundle);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle == null) return null;
                // Only a positive badge is forwarded. Zero, negative and missing values, which
                // default to -1, are ignored.
                int badge = bundle.getInt(badgeKey, -1);
                if (badge > 0) {
                    ActionDispatcher.getInstance().responseToJPushAfterBadgeDismiss(badge);
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle == null) return null;
                // A missing key enables the switch, which is saved directly, so dispatchSwitch's
                // supported-id report is not sent on this path. Location work is stopped or
                // started to match.
                boolean enable = bundle.getBoolean(enableKey, true);
                CachePrefs.saveBaseSwitch(servicesContext, enable);
                if (!enable) {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    ActionDispatcher.getInstance().stopWorks();
                } else {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    ActionDispatcher.getInstance().startWorks();
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle != null) {
                    // A missing key saves false. With no bundle, nothing is saved.
                    CachePrefs.saveActionFlag(servicesContext, bundle.getBoolean(enableKey, false));
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern()) ||
                    action.equals(Hbec65465._se_v1("").intern()) ||
                    action.equals(Hbec65465._se_v1("").intern()) ||
                    action.equals(Hbec65465._se_v1("").intern())) {
                // These four actions are the ones dispatchSwitch distinguishes. Without a bundle,
                // no switch is saved.
                if (bundle != null) {
                    dispatchSwitch(servicesContext, bundle, action);
                }
                return null;
                /**
                 * 配置关闭或开启第三方推送
                 */
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle == null) return null;
                // A missing key counts as enabled. The process check and the version flag only
                // change the log text.
                boolean thirdEnable = bundle.getBoolean(enableKey, true);
                boolean isSdkVersionEnable = PushSdkConfig.isVersionEnabled();
                String currentProcName = PushUtils.getProcessName(servicesContext);
                boolean isMainProc = servicesContext.getPackageName().equals(currentProcName);
                Logger.dd(TAG, isMainProc ? (Hbec65465._se_v1("").intern() + thirdEnable) : (Hbec65465._se_v1("").intern() + thirdEnable + Hbec65465._se_v1("").intern() + isSdkVersionEnable));
                try {
                    // The flag is published in a static before ThirdPushManager2 receives the
                    // action and bundle, which happens for either value.
                    JPushConstants.THIRD_ENABLE = thirdEnable;
                } catch (Throwable t) {

                }
                if (thirdEnable) {
                    ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                } else {
                    ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle == null) return null;
                String id = bundle.getString(valueKey);
                // An empty or missing id ends the branch without dispatching.
                if (TextUtils.isEmpty(id)) return null;
                ActionDispatcher.getInstance().dispatchMessage(id);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle != null) {
                    // A missing key gives 0. The value is stored and then applied by ROM, passed
                    // as both count arguments.
                    int badgeNum = bundle.getInt(badgeKey);
                    Sp.set(servicesContext, Key.BadgeCurNum().set(badgeNum));
                    PushNotificationHelper.setBadgeByRom(servicesContext, null, badgeNum, badgeNum);
                }
                return null;
            } else if (action.equals(responseAction)) {
                // Only a JPushResponse extra is dispatched; any other extra type is ignored.
                if (extra instanceof JPushResponse) {
                    dispatchResponse(servicesContext, (JPushResponse) extra);
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle != null) {
                    // Missing keys give -1 for both values. A command of -1 matches no case in
                    // handleTimeout, so nothing happens.
                    handleTimeout(servicesContext, bundle.getInt(Hbec65465._se_v1("").intern(), -1),
                            bundle.getLong(Hbec65465._se_v1("").intern(), -1L));
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // The bundle is passed on even when it is null.
                TagAliasHelper.handleBundleAction(servicesContext, bundle);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle == null) return null;
                // The serializable is cast straight to JPushLocalNotification. Any other type
                // throws, and the outer catch logs it.
                JPushLocalNotification notification = (JPushLocalNotification) bundle.getSerializable(Hbec65465._se_v1("").intern());
                PushCache.getInstance(servicesContext).addNotification(servicesContext, notification);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle == null) return null;
                // A missing key gives a global id of 0.
                long globalId = bundle.getLong(Hbec65465._se_v1("").intern());
                PushCache.getInstance(servicesContext).removeNotification(servicesContext, globalId);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                PushCache.getInstance(servicesContext).clearAll(servicesContext);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // While logRegisterState is true, payloads from this action are not shown.
                boolean logR = CachePrefs.logRegisterState(servicesContext);
                if (logR) {
                    Logger.dd(TAG, Hbec65465._se_v1("").intern());
                    return null;
                }

                if (bundle == null) return null;
                String msgContent = bundle.getString(Hbec65465._se_v1("").intern());
                if (TextUtils.isEmpty(msgContent)) {
                    Logger.d(TAG, Hbec65465._se_v1("").intern());
                    return null;
                }
                // The payload is parsed against this app's package name and app key with a 0
                // timestamp. A null result means nothing is shown.
                PushMessage msg = PushMessage.fromPayload(msgContent, servicesContext.getPackageName(), JCoreHelper.getAppKey(servicesContext), 0L);
                if (msg != null) {
                    msg.fillFromRaw(servicesContext);
                    PushNotificationHelper.showNotification(servicesContext, msg);
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                if (bundle == null) return null;
                int sign = bundle.getInt(Hbec65465._se_v1("").intern(), -1);
                String msgId = bundle.getString(Hbec65465._se_v1("").intern());
                Logger.d(TAG, Hbec65465._se_v1("").intern() + sign + Hbec65465._se_v1("").intern() + msgId);
                // A negative or missing sign (default -1) or an empty message id stores nothing.
                // Otherwise the id is saved under the sign's decimal text; for example, sign 3
                // uses the key "3".
                if (sign < 0 || TextUtils.isEmpty(msgId)) return null;
                CachePrefs.saveStringForKey(servicesContext, "" + sign, msgId);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle == null) return null;
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                String packageName = bundle.getString(Hbec65465._se_v1("").intern());
                String appKey = bundle.getString(Hbec65465._se_v1("").intern());
                String notiContent = bundle.getString(Hbec65465._se_v1("").intern());
                byte msgType = bundle.getByte(Hbec65465._se_v1("").intern());

                Logger.d(TAG, Hbec65465._se_v1("").intern() + packageName +
                        Hbec65465._se_v1("").intern() + appKey + Hbec65465._se_v1("").intern() + notiContent + Hbec65465._se_v1("").intern() + (int) msgType);

                // Empty content ends the branch. An empty package name or app key falls back to
                // this app's own values below.
                if (TextUtils.isEmpty(notiContent)) return null;

                // Type 2 is passed on with a 0 timestamp and the received message type byte.
                int type = 2;

                MessageDispatcher.dispatchMessage(servicesContext, type, notiContent,
                        TextUtils.isEmpty(packageName) ? servicesContext.getPackageName() : packageName,
                        TextUtils.isEmpty(appKey) ? JCoreHelper.getAppKey(servicesContext) : appKey, 0L,
                        msgType);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle == null) return null;
                boolean isForeGround = bundle.getBoolean(Hbec65465._se_v1("").intern());
                // isForeGround is -1 until the first report. A first report that is foreground
                // starts location work once.
                if (JPushConstants.isForeGround == -1) {
                    if (isForeGround) {
                        Logger.d(TAG, Hbec65465._se_v1("").intern());
                        ActionDispatcher.getInstance().startWorks();
                    }
                }

                // The stored encoding is 0 for foreground and 1 for background, so -1 appears only
                // before the first report.
                JPushConstants.isForeGround = isForeGround ? 0 : 1;

                Logger.d(TAG, Hbec65465._se_v1("").intern() + JPushConstants.isForeGround);
                // The notification settings check runs only on foreground reports.
                if (isForeGround) {
                    PushNotificationHelper.notifySettingsCheck(servicesContext, 1, false);
                }
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // Replies with code 2003, with status 1 when logRegisterState is true and 0
                // otherwise.
                int connectState = CachePrefs.logRegisterState(servicesContext) ? 1 : 0;
                String status = (connectState != 0) ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern();
                PushNotificationHelper.notifyReceiver(servicesContext, 2003, connectState, status);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                boolean isNetworkConnected = JPushConstants.isTcpConnected();
                String status = isNetworkConnected ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern();
                // This status is inverted from the one above: a connected TCP link reports 0 and a
                // disconnected one reports 1.
                PushNotificationHelper.notifyReceiver(servicesContext, 2004, isNetworkConnected ? 0 : 1, status);
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                // Replies with code 2005 carrying the current registration id.
                PushNotificationHelper.notifyReceiver(servicesContext, 2005, 0, JCoreHelper.getRegistrationID(servicesContext));
                return null;
            } else if (action.equals(Hbec65465._se_v1("").intern())) {
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle != null) {
                    try {
                        int action2 = bundle.getInt(Hbec65465._se_v1("").intern());
                        int seq = bundle.getInt(Hbec65465._se_v1("").intern());
                        // The token or error message is read using the response action string as
                        // its key.
                        String tokenOrErrorMsg = bundle.getString(responseAction);
                        Logger.d(TAG, Hbec65465._se_v1("").intern() + action2 + Hbec65465._se_v1("").intern() + seq + Hbec65465._se_v1("").intern() + tokenOrErrorMsg);

                        // Codes outside -1, 0, 1, 2000, 2001 and 2002 never reach notifyReceiver.
                        // Code 19 reschedules notifications, 35 sends code 2009, 2011 sends a
                        // notify event, and any other code is dropped.
                        if (action2 != -1 && action2 != 0 && action2 != 1 && action2 != 2000
                                && action2 != 2001 && action2 != 2002) {
                            if (action2 == 19) {
                                PushCache.getInstance(servicesContext).rescheduleUpcoming(servicesContext);
                            } else if (action2 == 35) {
                                PushNotificationHelper.notifyReceiver(servicesContext, 2009, 0, "");
                            } else if (action2 == 2011) {
                                PushNotificationHelper.sendNotifyEvent(servicesContext,
                                        action2,
                                        seq,
                                        tokenOrErrorMsg,
                                        null);
                            }
                            return null;
                        }
                        if (action2 == 2000 || action2 == 2001 || action2 == 0 || action2 == 2002) {
                            // Code 2000 clears the registration flag, runs the callback under the
                            // register action name, and stops.
                            if (action2 == 2000) {
                                Sp.set(servicesContext, Key.UPSRegister().set(Boolean.FALSE));
                                UPSPushHelper.upsCallBack(servicesContext, 0, upsRegisterAction, seq, tokenOrErrorMsg);
                                return null;
                            }
                            // Codes 0, 2001 and 2002 set the registration flag to true.
                            Sp.set(servicesContext, Key.UPSRegister().set(Boolean.TRUE));
                            // Because && binds tighter than ||, code 2002 always runs the callback
                            // and stops, while 2001 does so only when seq is not 1. For example,
                            // 2001 with seq 1 continues to notifyReceiver.
                            if (seq != 1 && action2 == 2001 || action2 == 2002) {
                                UPSPushHelper.upsCallBack(servicesContext, 0, upsCallbackName, seq, tokenOrErrorMsg);
                                return null;
                            } else if (action2 == 0) {
                                // Code 0 runs the callback and then still reaches notifyReceiver.
                                UPSPushHelper.upsCallBack(servicesContext, 0, upsCallbackName, seq, tokenOrErrorMsg);
                            }
                        }
                        // This is reached only by codes -1, 0 and 1, and by 2001 with seq 1.
                        PushNotificationHelper.notifyReceiver(servicesContext, action2, seq, tokenOrErrorMsg);
                        if (action2 == 1) {
                            // Code 1 marks TCP as connected before running the one-time start and
                            // the follow-up work: third-party handling, location upload, due stats
                            // and resending queued tag and alias requests.
                            JPushConstants.setTcpConnected(true);
                            start(servicesContext);
                            ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                            ActionDispatcher.getInstance().uploadLbs();
                            ApiStats.getInstance().reportIfDue();
                            TagAliasActionDispatcher.getInstance().resendAll(servicesContext);
                        } else if (action2 == -1) {
                            // Code -1 marks TCP as disconnected and asks the location dispatcher
                            // to unregister.
                            JPushConstants.setTcpConnected(false);
                            ActionDispatcher.getInstance().tryUnregisterLbs();
                        }
                    } catch (Throwable throwable) {
                        // Failures while reading or handling codes are logged as warnings, and the
                        // method still returns null.
                        Logger.w(TAG, Hbec65465._se_v1("").intern() + throwable.getMessage());
                    }
                    return null;
                }
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                // This action is accepted and has no effect.
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {//透传
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle != null) {
                    // This branch requires a bundle before forwarding.
                    int mOperation = bundle.getInt(valueKey);
                    ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                }
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle != null) {
                    String regId = bundle.getString(Hbec65465._se_v1("").intern());
                    ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                }
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle != null) {
                    String regId = bundle.getString(Hbec65465._se_v1("").intern());
                    ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                }
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                ThirdPushManager2.getInstance().handleAction(servicesContext, action, bundle);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                // A missing bundle ends the branch. Otherwise the current activity's class name,
                // or an empty string when there is none, identifies the in-app target.
                if (bundle == null) return null;

                String taskId = bundle.getString(Hbec65465._se_v1("").intern());
                boolean success = bundle.getBoolean(Hbec65465._se_v1("").intern());
                try {
                    Activity activity = ActivityLifecycleTracker.getCurrentActivity(servicesContext);
                    String cls = "";
                    if (null != activity) cls = activity.getClass().getCanonicalName();
                    if (success) {
                        // On success, the task id is prefixed with the activity class name and a
                        // separator before the reset.
                        taskId = cls + Hbec65465._se_v1("").intern() + taskId;
                        InAppMessageAction.getInstance().reset(servicesContext, true, taskId);
                    } else {
                        // On failure, the in-app message is dismissed only if it matches this
                        // activity class.
                        InAppMessageAction.getInstance().dismissIfMatches(servicesContext, cls);
                    }
                } catch (Throwable t) {
                }

                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                NotiScheduler.getInstance().reschedule(servicesContext, null);
                return null;
            } else if (upsSetAction.equals(action)) {
                // With a bundle, a register warning returns callback status 1 and stops before the
                // flag is saved; otherwise the callback gets status 0. With no bundle, the flag
                // and the event still go ahead with no callback.
                if (bundle != null) {
                    int connectType = bundle.getInt(connectTypeKey);
                    if (CachePrefs.checkRegisterWarning(servicesContext, 1)) {
                        UPSPushHelper.upsCallBack(servicesContext, connectType, upsSetAction, 1, JCoreHelper.getRegistrationID(servicesContext));
                        return null;
                    }
                    UPSPushHelper.upsCallBack(servicesContext, connectType, upsSetAction, 0, JCoreHelper.getRegistrationID(servicesContext));
                }
                CachePrefs.saveFlag(servicesContext, true);
                JCoreManager.onEvent(servicesContext, Hbec65465._se_v1("").intern(), 1, null, null);
                return null;
            } else if (upsRegisterAction.equals(action)) {
                // This action is accepted and has no effect.
                return null;
            } else if (upsClearAction.equals(action)) {
                // Mirrors the set action: the same warning check and callback, then the flag is
                // saved as false and an event with argument 0 is sent.
                if (bundle != null) {
                    int connectType = bundle.getInt(connectTypeKey);
                    if (CachePrefs.checkRegisterWarning(servicesContext, 1)) {
                        UPSPushHelper.upsCallBack(servicesContext, connectType, upsClearAction, 1, JCoreHelper.getRegistrationID(servicesContext));
                        return null;
                    }
                    UPSPushHelper.upsCallBack(servicesContext, connectType, upsClearAction, 0, JCoreHelper.getRegistrationID(servicesContext));
                }
                CachePrefs.saveFlag(servicesContext, false);
                JCoreManager.onEvent(servicesContext, Hbec65465._se_v1("").intern(), 0, null, null);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                MessageActionManager.getInstance().dispatchPendingMessage(servicesContext);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle == null) return null;
                // A missing target string is passed on as null.
                String target = bundle.getString(Hbec65465._se_v1("").intern());
                MessageActionManager.getInstance().setTarget(servicesContext, target);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle == null) return null;
                boolean result = bundle.getBoolean(Hbec65465._se_v1("").intern());
                MessageActionManager.getInstance().finishMessage(servicesContext, result);
                return null;
            } else if (Hbec65465._se_v1("").intern().equals(action)) {
                if (bundle == null) return null;
                String content = bundle.getString(Hbec65465._se_v1("").intern());
                // Empty content ends the branch, and so does content that parseFull cannot turn
                // into a message.
                if (TextUtils.isEmpty(content)) return null;
                PushMessage message = PushMessage.parseFull(content);
                if (message == null) return null;
                MessageActionManager.getInstance().processMessage(servicesContext, message);
                return null;
            }
        } catch (Throwable throwable) {
            // Any failure in dispatch is logged with its message, and the method falls through to
            // return null.
            Logger.e(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(throwable.getMessage()).toString());
        }
        return null;
    }

    /**
     * Computes availability once and caches it. A null context before any cached result returns
     * false without caching, so a later call with a real context still runs the setup check.
     */
    private boolean isAvailable(Context context) {
        if (cachedAvailable != null) return cachedAvailable.booleanValue();
        if (context == null) {
            Logger.ww(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            return false;
        }

        // The application context is stored only on this first successful evaluation, and later
        // calls never replace it.
        appContext = context.getApplicationContext();
        cachedAvailable = PushUtils.checkPushSetup(context);
        return cachedAvailable.booleanValue();
    }

    /**
     * Runs instance-level initialisation once. The start log is written on every call, including
     * calls that return early.
     */
    private void initOnce(Context paramContext) {
        String str = Hbec65465._se_v1("").intern();
        Logger.d(str, Hbec65465._se_v1("").intern());

        try {
            if (this.started != null) {
                return;
            }
            // The flag is set before the work, so a failure part-way through is not retried on
            // later calls.
            this.started = Boolean.valueOf(true);
            AndroidUtils.getAppContext(paramContext);
            PushNotificationHelper.notifySettingsCheck(paramContext, 0, true);
            MessageReporter.getInstance().init(paramContext);
            // Reflective initialisation runs last, and its own failures are swallowed inside
            // invokeRemoteInit.
            invokeRemoteInit(paramContext);
            Logger.d(str, Hbec65465._se_v1("").intern());

            return;
        } catch (Throwable localThrowable) {

        }
    }

    @Override
    public void setAliasAndTags(Context context, String action, Set set, CallBackParams params) {
        // Forwards everything unchanged to TagAliasHelper, which starts the work for the given
        // action.
        TagAliasHelper.startActionService(context, action, set, params);
    }

    /**
     * SDK版本信息
     */
    @Override
    public String getSdkVersion(String str) {
        // The argument is not read, so every input returns the same configured version name.
        return PushSdkConfig.sdkVersionName;
    }

    @Override
    public ProxyActivityAction getPopWinActivity(Context context) {
        // Each call creates a new instance, and no instance is shared between callers.
        return new PopWinActivity();
    }

    @Override
    public ProxyActivityAction getPushActivity(Context context) {
        // Each call creates a new instance, and no instance is shared between callers.
        return new PushActivity();
    }

    @Override
    public void onMultiAction(Context context, Intent intent) {
        IntentHelper.handleMultiAction(context, intent);
    }

    @Override
    public void handleNotificationIntent(Context context, Intent intent) {
        // Intents that fail the signature check are dropped before any parsing.
        if (!PushNotificationHelper.checkIntentSignature(context, intent)) {
            return;
        }
        PushMessage message = PushNotificationHelper.getMessageFromIntent(context, intent);
        String messageStr = Hbec65465._se_v1("").intern() + message;
        String LOG_TAG = Hbec65465._se_v1("").intern();
        Logger.i(LOG_TAG, messageStr);
        // When no message can be extracted, the whole intent goes to MessageReporter to handle.
        if (message == null) {
            MessageReporter.getInstance().handleIntent(context, intent);
            Logger.i(LOG_TAG, Hbec65465._se_v1("").intern());
            return;
        }
        String intentAction = intent.getAction();
        // One action string goes to the reporter together with the parsed message. Every other
        // action goes to PushNotificationHelper.dispatchAction.
        if (Hbec65465._se_v1("").intern().equals(intentAction)) {
            MessageReporter.getInstance().handleMessageIntent(context, message, intent);
        } else {
            PushNotificationHelper.dispatchAction(context, intent.getAction(), message, intent);
        }
    }

    @Override
    public Object getDataByCmd(Context context, int cmd) {
        // Command 30003 returns the boxed constant 2, while 30004 and 30005 return the version
        // code and sub-version. Any other command returns null.
        if (30003 == cmd) {
            return 2;
        } else if (30004 == cmd) {
            return SdkVersionInfo.getVersionCode();
        } else if (30005 == cmd) {
            return SdkVersionInfo.getSubVersion();
        } else {
            return null;
        }
    }

    @Override
    public void onActivityLifeCallback(Activity activity, String state) {
        try {
            int i = -1;
            // The hash picks a candidate case and equals confirms it. A different string with a
            // colliding hash therefore leaves i at -1, so no handler runs.
            switch (state.hashCode()) {
                case -1897185151:
                    if (state.equals(Hbec65465._se_v1("").intern())) {
                        i = 0;
                        break;
                    }
                    break;
                case -1884319283:
                    if (state.equals(Hbec65465._se_v1("").intern())) {
                        i = 3;
                        break;
                    }
                    break;
                case -995321554:
                    if (state.equals(Hbec65465._se_v1("").intern())) {
                        i = 2;
                        break;
                    }
                    break;
                case 1097547223:
                    if (state.equals(Hbec65465._se_v1("").intern())) {
                        i = 1;
                        break;
                    }
                    break;
                case 1986762265:
                    if (state.equals(Hbec65465._se_v1("").intern())) {
                        i = 4;
                        break;
                    } else {
                        break;
                    }
                default:
                    break;
            }
            // Index 0 runs the create handlers and 1 the start handlers. Index 2 sets the current
            // activity and runs the resume handlers, 3 runs the stop handlers, and 4 clears the
            // current activity and runs the destroy handlers.
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        if (i != 3) {
                            if (i == 4) {
                                ActivityHolder.clearCurrentActivity(activity);
                                activityTracker.onActivityDestroyed(activity);
                            }
                        } else {
                            ActivityHolder.onActivityStopped(activity);
                            activityTracker.onActivityStopped(activity);
                        }
                    } else {
                        ActivityHolder.setCurrentActivity(activity);
                        activityTracker.onActivityResumed(activity);
                    }
                } else {
                    ActivityHolder.onActivityStarted(activity);
                    activityTracker.onActivityStarted(activity);
                }
            } else {
                ActivityHolder.onActivityCreated(activity);
                activityTracker.onActivityCreated(activity);
            }
        } catch (Throwable throwable) {
            // A null state throws on hashCode, and that error is logged here like any other
            // failure.
            StringHelper.logError(throwable, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }

    @Override
    public void onTagAliasResponse(Context context, long j, int i, Intent intent) {
        // The application context is passed on, so the manager never holds the caller's own
        // context.
        TagAliasManager.getInstance().onReceive(context.getApplicationContext(), j, i, intent);
    }

    @Override
    public void onJPushMessageReceive(Context context, JPushMessageReceiver receiver, Intent extra) {
        IntentHelper.getInstance().dispatchToReceiver(context, receiver, extra);
    }

    @Override
    public void onJPushMessageReceive(Context context, String pushMessage, String appKey, Bundle bundle) {
        // A null bundle is ignored. Otherwise the bundle is converted to an intent and sent to the
        // configured receiver.
        if (bundle == null) return;

        try {
            Intent intent = PushUtils.bundleToIntent(bundle);
            IntentHelper.getInstance().dispatchToReceiver(context, JPushConstants.getPushMessageReceiver(context), intent);
        } catch (Throwable throwable) {
            // Conversion or dispatch failures are swallowed without logging.
            return;
        }
    }

    private void invokeRemoteInit(Context paramContext) {
        try {
            // Looks up a static method that takes a Context and calls it with a null receiver. A
            // missing class or method ends silently.
            Method localMethod = Class.forName(Hbec65465._se_v1("").intern()).getDeclaredMethod(Hbec65465._se_v1("").intern(), Context.class);
            localMethod.invoke(null, paramContext);

            return;
        } catch (Throwable localThrowable) {

        }
    }

    @Override
    public Object beforLogin(Context context, String str, int i, String str2) {
        // Called first to fill the availability cache and the application context; its result is
        // not used.
        isAvailable(context);
        String TAG = Hbec65465._se_v1("").intern();
        if (context == null) {
            Logger.e(TAG, Hbec65465._se_v1("").intern());
            return null;
        } else if (TextUtils.isEmpty(str2)) {
            Logger.e(TAG, Hbec65465._se_v1("").intern());
            return null;
        } else if (Hbec65465._se_v1("").intern().equals(str2)) {
            // The ROM code is computed only when i is at least 16, and lower values return null.
            if (i >= 16) {
                return ThirdPushManager2.getInstance().computeRomCode(context);
            }
            return null;
        } else if (Hbec65465._se_v1("").intern().equals(str2)) {
            // Returns the registration id from ThirdPushManager2 for the second recognised key.
            // Any other key returns null.
            return ThirdPushManager2.getInstance().getRegistrationId(context);
        } else {
            return null;
        }
    }

}
