/*
 * Fetches in-app messages from a server and reports their display statistics, doing every network
 * call inside a task handed to TaskExecutor. Both fetch methods return early when
 * CommonUtils.isConfigEnabled() holds; otherwise they schedule a resend of stored statistics and
 * then post a JSON body with device info and a flag taken from InAppMessageManager.a. A success
 * result stores two scaled integers in InAppMessageManager.d and .e and hands a UInAppMessage to
 * the callback. A second result state passes the stored message's cache file to the manager
 * without calling the callback, and any other outcome gives the callback null. Statistics that
 * fail with an exception go to InAppMessageManager, and checkStoredMessages sends stored records
 * again, using the static requesting flag to avoid starting a second resend while one is marked
 * running.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.commonsdk.debug.UMLog;
import com.umeng.commonsdk.utils.UMUtils;
import com.umeng.message.common.UPLog;
import com.umeng.message.entity.UInAppMessage;
import com.umeng.message.inapp.InAppMessageManager;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton that keeps only the application context, so the instance does not hold on
 * to whichever Activity or Service first asked for it.
 */
public class InAppMessageRequester {
    /**
     * Set by checkStoredMessages before it schedules a resend and cleared in that task's finally
     * block, so a fetch made meanwhile does not start another resend.
     */
    static boolean requesting = false;
    /**
     * Volatile so that the unlocked first check in getInstance sees a fully constructed object.
     */
    private static volatile InAppMessageRequester instance = null;
    final Context context;

    /**
     * Double-checked locking on the class object; once the instance exists, the context passed on
     * later calls is ignored.
     */
    public static InAppMessageRequester getInstance(Context context) {
        if (instance == null) {
            Class lock = InAppMessageRequester.class;
            synchronized (lock) {
                if (instance == null) {
                    instance = new InAppMessageRequester(context);
                }
            }
        }
        return instance;
    }

    private InAppMessageRequester(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * 获取插屏消息
     */
    public final void fetchInAppMessage(final InAppCallback callback) {
        // When this check holds, nothing is sent and the callback is not invoked at all, so
        // callers must not wait on it.
        if (CommonUtils.isConfigEnabled()) {
            UPLog.i(Hbec65465._se_v1("").intern(), new Object[]{Hbec65465._se_v1("").intern()});
            return;
        }
        // The resend is scheduled before the fetch task, and the fetch does not look at its
        // outcome.
        checkStoredMessages();//进行补发

        TaskExecutor.execute(new Runnable() {
            public final void run() {
                // resultKey names the response field tested by both branches; extraKey is read
                // only in the second branch.
                final String resultKey = Hbec65465._se_v1("").intern();
                String extraKey = Hbec65465._se_v1("").intern();
                String TAG_FR = Hbec65465._se_v1("").intern();
                UMLog.mutlInfo(TAG_FR, 2, new String[]{Hbec65465._se_v1("").intern()});
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject device_info = DeviceInfoBuilder.buildDeviceInfo();
                    jsonObject.put(Hbec65465._se_v1("").intern(), device_info);
                    // The request flag is one of two constant values, chosen by the static
                    // InAppMessageManager.a at the moment the task runs.
                    String flagValue = InAppMessageManager.a ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern();
                    jsonObject.put(Hbec65465._se_v1("").intern(), flagValue);
                    // If the response is null or lacks the result field, the getString call below
                    // throws, and the catch block reports null to the callback.
                    JSONObject re = JsonHttpClient.postJsonLogged(jsonObject,
                            Hbec65465._se_v1("").intern(),
                            UMUtils.getAppkey(AppContext.getContext()), true);
                    if (TextUtils.equals(re.getString(resultKey), Hbec65465._se_v1("").intern())) {
                        UMLog.mutlInfo(TAG_FR, 2, new String[]{Hbec65465._se_v1("").intern() + re});
                        JSONObject jsonMsg = re.getJSONObject(Hbec65465._se_v1("").intern());
                        // Each integer is multiplied by 1000 before being stored in the static
                        // fields, so a value of 30 is kept as 30000; getInt throws if a field is
                        // missing, which ends in the catch block.
                        InAppMessageManager.d = jsonMsg.getInt(Hbec65465._se_v1("").intern()) * 1000;
                        InAppMessageManager.e = jsonMsg.getInt(Hbec65465._se_v1("").intern()) * 1000;

                        JSONObject msgData = jsonMsg.getJSONObject(Hbec65465._se_v1("").intern());

                        // The callback runs on the background thread before the fetch time is
                        // saved; if it throws, the time is not saved and the catch block calls the
                        // callback a second time with null.
                        callback.onMessageFetched(new UInAppMessage(msgData));
                        // The current time in milliseconds is saved as a string under one fixed
                        // key.
                        InAppMessageManager.getInstance(context).b(Hbec65465._se_v1("").intern(), System.currentTimeMillis()+"");
                    } else if (TextUtils.equals(re.getString(resultKey), Hbec65465._se_v1("").intern())
                            && TextUtils.equals(re.getString(extraKey), Hbec65465._se_v1("").intern())) {
                        // Both the result field and the extra field must match; this branch loads
                        // the stored message and does not invoke the callback.
                        String strMsg = InAppMessageManager.getInstance(context).a();
                        if (!TextUtils.isEmpty(strMsg)) {
                            UInAppMessage msg = null;
                            try {
                                // A parse failure leaves msg null, so neither manager call below
                                // is made.
                                msg = new UInAppMessage(new JSONObject(strMsg));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (msg != null) {
                                // The cache path comes from the stored message's own msg_id, not
                                // from anything in the response.
                                File file = new File(CommonUtils.getCacheFilePath(context, msg.msg_id));
                                InAppMessageManager.getInstance(context).a(file);
                                InAppMessageManager.getInstance(context).a((UInAppMessage) null);
                            }
                        }
                    } else {
                        // Reached for any result that matches neither branch, including a
                        // second-branch result whose extra field differs.
                        callback.onMessageFetched(null);
                    }
                } catch (Exception ex) {
                    // JSON errors, a null response and exceptions from the callback all end here.
                    UPLog.w(TAG_FR, Hbec65465._se_v1("").intern(), ex.getMessage());
                    callback.onMessageFetched(null);
                }

            }
        });
    }

    /**
     * 上报插屏消息的统计数据，失败时交给 InAppMessageManager 保存以便补发
     */
    public final void reportMessageStats(final String msgId,
                                         final int sound,
                                         final int vibrate,
                                         final int lights,
                                         final int clickCount,
                                         final int displayCount,
                                         final int priority,
                                         final int status,
                                         final int actionType) {
        // Each call schedules one request that carries all nine values captured from the
        // parameters.
        TaskExecutor.execute(new Runnable() {
            public final void run() {
                String TAG_RS = Hbec65465._se_v1("").intern();
                try {
                    UMLog.mutlInfo(TAG_RS, 2, new String[]{Hbec65465._se_v1("").intern()});
                    JSONObject jsonObj = new JSONObject();
                    JSONObject deviceInfo = DeviceInfoBuilder.buildDeviceInfo();
                    jsonObj.put(Hbec65465._se_v1("").intern(), deviceInfo);
                    jsonObj.put(Hbec65465._se_v1("").intern(), msgId);
                    jsonObj.put(Hbec65465._se_v1("").intern(), sound);
                    jsonObj.put(Hbec65465._se_v1("").intern(), vibrate);
                    jsonObj.put(Hbec65465._se_v1("").intern(), lights);
                    jsonObj.put(Hbec65465._se_v1("").intern(), clickCount);
                    jsonObj.put(Hbec65465._se_v1("").intern(), displayCount);
                    jsonObj.put(Hbec65465._se_v1("").intern(), priority);
                    jsonObj.put(Hbec65465._se_v1("").intern(), status);
                    jsonObj.put(Hbec65465._se_v1("").intern(), actionType);

                    String appkey = UMUtils.getAppkey(AppContext.getContext());
                    // The same appkey lookup and posting call as the fetch methods, with a
                    // different endpoint constant.
                    JSONObject re = JsonHttpClient.postJsonLogged(jsonObj
                            , Hbec65465._se_v1("").intern()
                            , appkey
                            , true);
                    // A null response or a non-success result only skips the log; only an
                    // exception hands the values to the manager below.
                    if (re != null && TextUtils.equals(re.getString(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern())) {
                        UMLog.mutlInfo(TAG_RS, 2, new String[]{Hbec65465._se_v1("").intern()});
                    }
                } catch (Exception ex) {
                    UPLog.w(TAG_RS, Hbec65465._se_v1("").intern() + ex.getMessage());
                    InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(context);
                    // The arguments go to the manager's nine-value overload in the same order as
                    // the request fields.
                    inAppMessageManager.a(msgId, sound,
                            vibrate,
                            lights,
                            clickCount,
                            displayCount,
                            priority,
                            status,
                            actionType);
                }
            }
        });
    }

    /**
     * Always returns false; its one caller here ignores the value.
     */
    static boolean resetRequesting() {
        requesting = false;
        return false;
    }

    /**
     * 补发之前上报失败的统计数据，成功后删除对应记录
     */
    private void checkStoredMessages() {
        String tag = Hbec65465._se_v1("").intern();
        // A resend marked as running makes this call log and return without scheduling anything.
        if (requesting) {
            UMLog.mutlInfo(tag, 2, new String[]{Hbec65465._se_v1("").intern()});
            return;
        }
        // The flag is set on the calling thread before the task is queued, so a second call made
        // before the task starts also sees it.
        requesting = true;
        UMLog.mutlInfo(tag, 2, new String[]{Hbec65465._se_v1("").intern()});
        TaskExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(context);
                    // Each MessageRecord is sent as its own request, one after another, within
                    // this single task.
                    ArrayList<MessageRecord> items = inAppMessageManager.b();

                    for (MessageRecord obj : items) {

                        JSONObject jsonObj = new JSONObject();
                        JSONObject deviceInfo = DeviceInfoBuilder.buildDeviceInfo();
                        // The fields match those built in reportMessageStats, so a resent record
                        // has the same shape as a first report.
                        jsonObj.put(Hbec65465._se_v1("").intern(), deviceInfo);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.msgId);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.sound);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.vibrate);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.lights);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.clickCount);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.displayCount);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.priority);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.status);
                        jsonObj.put(Hbec65465._se_v1("").intern(), obj.actionType);

                        String appkey = UMUtils.getAppkey(AppContext.getContext());
                        JSONObject re = JsonHttpClient.postJsonLogged(jsonObj
                                , Hbec65465._se_v1("").intern()
                                , appkey
                                , true);
                        // Only a success result removes the record, by a delete at the secondary
                        // provider URI with obj.msgId as the selection argument; records whose
                        // resend fails stay stored.
                        if (re != null && TextUtils.equals(re.getString(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern())) {
                            InAppMessageManager manager = InAppMessageManager.getInstance(context);
                            manager.b.getContentResolver().delete(ProviderUriHelper.getSecondaryUri(manager.b),
                                    Hbec65465._se_v1("").intern(), new String[]{obj.msgId});
                        }
                    }


                } catch (Exception ex) {
                    // An exception stops the loop, leaving the records not yet processed in
                    // storage.
                    UPLog.w(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + ex.getMessage());
                } finally {
                    // Runs whether the loop finished or threw, so the next fetch can start a
                    // resend.
                    InAppMessageRequester.resetRequesting();
                }

            }
        });
    }

    /**
     * Follows fetchInAppMessage step by step but sends msgId under idKey, reports through
     * onMessageFetchedById and keys stored data by the id.
     */
    public final void fetchInAppMessageById(final String msgId, final InAppCallback callback) {
        if (CommonUtils.isConfigEnabled()) {
            UPLog.i(Hbec65465._se_v1("").intern(), new Object[]{Hbec65465._se_v1("").intern()});
            return;
        }
        checkStoredMessages();//进行补发

        TaskExecutor.execute(new Runnable() {
            public final void run() {
                final String resultKey = Hbec65465._se_v1("").intern();
                String idKey = Hbec65465._se_v1("").intern();
                String extraKey = Hbec65465._se_v1("").intern();
                String TAG_FR = Hbec65465._se_v1("").intern();
                UMLog.mutlInfo(TAG_FR, 2, new String[]{Hbec65465._se_v1("").intern()});
                try {
                    JSONObject jsonObject = new JSONObject();
                    JSONObject device_info = DeviceInfoBuilder.buildDeviceInfo();
                    jsonObject.put(Hbec65465._se_v1("").intern(), device_info);
                    String flagValue = InAppMessageManager.a ? Hbec65465._se_v1("").intern() : Hbec65465._se_v1("").intern();
                    jsonObject.put(Hbec65465._se_v1("").intern(), flagValue);
                    // With Android's org.json a null msgId removes the key, so the request then
                    // carries no id.
                    jsonObject.put(idKey, msgId);
                    JSONObject re = JsonHttpClient.postJsonLogged(jsonObject,
                            Hbec65465._se_v1("").intern(),
                            UMUtils.getAppkey(AppContext.getContext()), true);
                    if (TextUtils.equals(re.getString(resultKey), Hbec65465._se_v1("").intern())) {
                        UMLog.mutlInfo(TAG_FR, 2, new String[]{Hbec65465._se_v1("").intern() + re});
                        JSONObject jsonMsg = re.getJSONObject(Hbec65465._se_v1("").intern());
                        InAppMessageManager.d = jsonMsg.getInt(Hbec65465._se_v1("").intern()) * 1000;
                        InAppMessageManager.e = jsonMsg.getInt(Hbec65465._se_v1("").intern()) * 1000;

                        JSONObject msgData = jsonMsg.getJSONObject(Hbec65465._se_v1("").intern());
                        callback.onMessageFetchedById(new UInAppMessage(msgData));
                        InAppMessageManager inAppMessageManager = InAppMessageManager.getInstance(context);
                        // Reads the id back from the request, giving msgId or "" when it was null;
                        // the save key is a constant prefix plus this id, so each id keeps its own
                        // fetch time.
                        String time_id = jsonObject.optString(idKey, "");
                        inAppMessageManager.b(Hbec65465._se_v1("").intern() + time_id, System.currentTimeMillis() + "");

                    } else if (TextUtils.equals(re.getString(resultKey), Hbec65465._se_v1("").intern())
                            && TextUtils.equals(re.getString(extraKey), Hbec65465._se_v1("").intern())) {
                        // Looks up the stored message for this id rather than the single message
                        // used by fetchInAppMessage.
                        String strMsg = InAppMessageManager.getInstance(context).a(msgId);
                        if (!TextUtils.isEmpty(strMsg)) {
                            UInAppMessage msg = null;
                            try {
                                msg = new UInAppMessage(new JSONObject(strMsg));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (msg != null) {
                                File file = new File(CommonUtils.getCacheFilePath(context, msg.msg_id));
                                InAppMessageManager.getInstance(context).a(file);
                                // The null message is passed together with msgId, so only that
                                // id's entry is addressed.
                                InAppMessageManager.getInstance(context).a((UInAppMessage) null, msgId);
                            }
                        }
                    } else {
                        callback.onMessageFetchedById(null);
                    }
                } catch (Exception ex) {
                    UPLog.w(TAG_FR, Hbec65465._se_v1("").intern(), ex.getMessage());
                    // As in fetchInAppMessage, an exception thrown by the callback leads to a
                    // second call, this time with null.
                    callback.onMessageFetchedById(null);
                }

            }
        });
    }


}
