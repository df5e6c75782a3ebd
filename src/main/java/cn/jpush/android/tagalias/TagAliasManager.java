/*
 * Singleton that tracks pending tag and alias requests by sequence number and turns their results
 * into callbacks or JPushMessage objects. addCallback stores a request's CallBackParams, first
 * expiring entries older than 20000 ms. register sets up a broadcast receiver, and its onReceive
 * sends each broadcast to the timeout or response path; both paths remove the entry before
 * reporting. buildMessage converts a result intent into a JPushMessage. The pendingCallbacks map,
 * the registered flag and the receiver are shared across these calls. unregister drops the
 * receiver only once no requests remain pending.
 */
package cn.jpush.android.tagalias;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.validate.ReceiverRegistrar;
import cn.jpush.android.api.CallBackParams;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.service.TagAliasReceiver;

import common.util.text.helper.StringHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * SDK 统一的参数管理类
 */
public class TagAliasManager {
  /**
   * Volatile so that, under double-checked locking, other threads never see a partly constructed
   * instance.
   */
  private static volatile TagAliasManager instance;
  private TagAliasReceiver receiver;

  private static final String TAG = Hbec65465._se_v1("").intern();
  private static final Object lock = new Object();

  private TagAliasManager() {
  }

  /**
   * The first null check skips locking once the instance exists; the second, inside the lock,
   * stops two racing threads from each creating one.
   */
  public static TagAliasManager getInstance() {
    if (instance == null) {
      synchronized (lock) {
        if (instance == null) {
          instance = new TagAliasManager();
        }
      }
    }
    return instance;
  }

  /**
   * Returns whichever tag the set's iteration order puts first. Returns null when params are null,
   * tags are null or empty, or the conversion throws.
   */
  private String getFirstTag(CallBackParams params) {
    if (params  == null){
      Logger.w(TAG, Hbec65465._se_v1("").intern());
      return null;
    }
    try {
      if (params.tags != null && params.tags.size() > 0) {
        return (String) params.tags.toArray()[0];
      }
    } catch (Throwable e) {
      StringHelper.log(Hbec65465._se_v1("").intern(), e, TAG);
    }
    return null;
  }

  /**
   * Removes the entry before invoking the callback, so a later broadcast for the same sequence
   * finds nothing and is only logged. The tag-check result passed on is always false.
   */
  private void handleTimeout(Context context, int errorCode, long sequence) {
    Logger.v(TAG, errorCode == JPushInterface.ErrorCode.TIMEOUT
        ? Hbec65465._se_v1("").intern() + sequence : Hbec65465._se_v1("").intern());
    CallBackParams callBackParams = getParams(sequence);
    if (callBackParams == null) {
      Logger.w(TAG, Hbec65465._se_v1("").intern() + sequence);
      return;
    }
    removeCallback(sequence);
    invokeCallback(context, callBackParams, errorCode, false);
  }

  /**
   * Removes the pending entry, then reads extras by request kind. Action 5 with protoType 1 copies
   * back tags, and with protoType 2 copies back the alias. Action 6 reads the check boolean. A
   * throw while reading is logged, and the callback still fires with whatever was copied.
   */
  private void handleResponse(Context context, int errorCode, long sequence, Intent intent) {
    String logInfo = Hbec65465._se_v1("").intern() + errorCode +
        Hbec65465._se_v1("").intern() + sequence;
    Logger.v(TAG, logInfo);
    CallBackParams callBackParams = getParams(sequence);
    if (callBackParams == null) {
      Logger.w(TAG, "" + sequence);
      return;
    }
    getInstance().removeCallback(sequence);
    boolean tagCheckStateResult = false;
    if (intent != null) {
      try {
        if (callBackParams.action == 5) {
          if (callBackParams.protoType == 1) {
            ArrayList<String> tags = intent.getStringArrayListExtra("");
            if (tags != null) {
              // Converting the returned list to a HashSet drops duplicate tags.
              callBackParams.tags = new HashSet<String>(tags);
              Logger.d(TAG, "" + callBackParams.tags);
            }
          } else if (callBackParams.protoType == 2) {
            callBackParams.alias = intent.getStringExtra("");
            Logger.d(TAG, "" + callBackParams.tags);
          }
        } else if (callBackParams.action == 6) {
          tagCheckStateResult = intent.getBooleanExtra("", false);
        }
      } catch (Throwable e) {
        StringHelper.log("", e, TAG);
      }
    }
    // 回调到上层
    invokeCallback(context, callBackParams, errorCode, tagCheckStateResult);
  }

  /**
   * 统一回调
   */
  private void invokeCallback(Context context, CallBackParams callBackParams, int errorCode,
      boolean tagCheckStateResult) {
    String logTag = Hbec65465._se_v1("").intern() + errorCode +
        Hbec65465._se_v1("").intern() + callBackParams;
    Logger.d(TAG, logTag);
    if (callBackParams.protoType == 0) {
      if (callBackParams.tagAliasCallBack != null)
        callBackParams.tagAliasCallBack.gotResult(errorCode, callBackParams.alias,
            callBackParams.tags);
      return;
    }
    Logger.w(TAG, Hbec65465._se_v1("").intern());
  }

  /**
   * Gathers every sequence whose entry is older than 20000 ms, then reports each as TIMEOUT
   * through handleTimeout, which also removes it from the map.
   */
  private void handleTimeouts(Context context) {
    if (pendingCallbacks == null || pendingCallbacks.isEmpty()) {
      return;
    }
    ArrayList<Long> timeouts = new ArrayList<>();
    for (ConcurrentHashMap.Entry<Long, CallBackParams> entry : pendingCallbacks.entrySet()) {
      if (entry.getValue().isTimeOut(20000L)) {
        timeouts.add(entry.getKey());
      }
    }
    for (Long timeoutSeq : timeouts) {
      String logTag = Hbec65465._se_v1("").intern() + timeoutSeq;
      Logger.w(TAG, logTag);
      handleTimeout(context, JPushInterface.ErrorCode.TIMEOUT, timeoutSeq);
    }
  }

  /**
   * Keyed by request sequence. Entries are removed by whichever of the timeout, response or
   * buildMessage paths reaches them first.
   */
  private ConcurrentHashMap<Long, CallBackParams> pendingCallbacks =
      new ConcurrentHashMap<Long, CallBackParams>();
  /**
   * register and unregister are synchronized, so their read-then-set of this flag cannot
   * interleave.
   */
  private AtomicBoolean registered = new AtomicBoolean(false);

  public CallBackParams getParams(long sequence) {
    return pendingCallbacks.get(sequence);
  }

  /**
   * A missing sequence extra defaults to -1; if no entry matches, null is returned. Returned tags,
   * alias or check result are read only when errorCode is 0; otherwise the values stored with the
   * request are used.
   */
  public JPushMessage buildMessage(Context context, Intent intent) {
    long sequence = intent.getLongExtra(Hbec65465._se_v1("").intern(), -1);
    int errorCode = intent.getIntExtra(Hbec65465._se_v1("").intern(), 0);
    String errorMsg = Hbec65465._se_v1("").intern()
        + errorCode + Hbec65465._se_v1("").intern() + sequence;
    Logger.v(TAG, errorMsg);
    CallBackParams callBackParams = getParams(sequence);
    if (callBackParams == null) {
      Logger.w(TAG, Hbec65465._se_v1("").intern() + sequence);
      return null;
    }
    getInstance().removeCallback(sequence);
    boolean tagCheckStateResult = false;
    if (errorCode == 0) {
      try {
        if (callBackParams.action == 5) {
          if (callBackParams.protoType == 1) {
            ArrayList<String> tags = intent.getStringArrayListExtra(Hbec65465._se_v1("").intern());
            if (tags != null) {
              callBackParams.tags = new HashSet<String>(tags);
              Logger.d(TAG, Hbec65465._se_v1("").intern() + callBackParams.tags);
            }
          } else if (callBackParams.protoType == 2) {
            callBackParams.alias = intent.getStringExtra(Hbec65465._se_v1("").intern());
            Logger.d(TAG, Hbec65465._se_v1("").intern() + callBackParams.tags);
          }
        } else if (callBackParams.action == 6) {
          tagCheckStateResult = intent.getBooleanExtra(Hbec65465._se_v1("").intern(), false);
        }
      } catch (Throwable e) {
        StringHelper.log(Hbec65465._se_v1("").intern(), e, TAG);
      }
    }
    JPushMessage message = new JPushMessage();
    message.setProtoType(callBackParams.protoType);
    message.setAction(callBackParams.action);
    message.setErrorCode(errorCode);
    message.setSequence(callBackParams.sequence);
    // protoType 1 with action 6 yields a check message with the first tag. protoType 1 with
    // another action yields the tag set. protoType 3 yields properties. Any other protoType yields
    // the alias.
    if (callBackParams.protoType == 1) {
      if (callBackParams.action == 6) {
        message.setCheckTag(getFirstTag(callBackParams));
        message.setTagCheckStateResult(tagCheckStateResult);
        message.setTagCheckOperator(true);
      } else {
        message.setTags(callBackParams.tags);
      }
    } else if (callBackParams.protoType == 3) {
      try {
        // Each top-level key of the JSON object is copied into the map; nested values stay as
        // org.json objects. An empty extra or a parse failure falls back to the properties stored
        // with the request.
        String pros = intent.getStringExtra(Hbec65465._se_v1("").intern());
        if (!TextUtils.isEmpty(pros)) {
          Map<String, Object> map = new HashMap<>();
          JSONObject json = new JSONObject(pros);
          Iterator<String> keys = json.keys();
          while (keys.hasNext()) {
            String key = keys.next();
            Object value = json.get(key);
            map.put(key, value);
          }
          message.setPros(map);
        } else {
          message.setPros(callBackParams.pros);
        }
      } catch (Throwable e) {
        StringHelper.log(Hbec65465._se_v1("").intern(), e, TAG);
        message.setPros(callBackParams.pros);
      }
    } else {
      message.setAlias(callBackParams.alias);
    }
    return message;
  }

  /**
   * The flag is set only after registerReceiver succeeds, so a failure leaves it false and the
   * next call retries. Limiting the filter to this package's category, with a permission built
   * from the package name, restricts matches to this app's broadcasts.
   */
  public synchronized void register(Context context) {
    if (!registered.get()) {
      try {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addCategory(context.getPackageName());
        intentFilter.addAction(Hbec65465._se_v1("").intern());
        intentFilter.addAction(Hbec65465._se_v1("").intern());
        if (receiver == null) {
          receiver = new TagAliasReceiver();
        }
        ReceiverRegistrar
            .registerReceiver(context, receiver, intentFilter, context.getPackageName() + Hbec65465._se_v1("").intern(), null);
        registered.set(true);
      } catch (Exception e) {
        Logger.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + e.getMessage());
      }
    } else {
      Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
    }
  }

  /**
   * Comparing the intent action with one constant picks the timeout path; any other action is
   * treated as a response. Every broadcast then calls unregister, which keeps the receiver while
   * other requests are still pending.
   */
  public void onReceive(Context context, long sequence, int errorCode, Intent intent) {
    String logInfo = Hbec65465._se_v1("").intern() + sequence +
        Hbec65465._se_v1("").intern() + getInstance().getPendingCallbacks();
    Logger.v(TAG, logInfo);
    String action = intent.getAction();
    if (Hbec65465._se_v1("").intern().equals(action)) {
      handleTimeout(context, errorCode, sequence);
    } else {
      handleResponse(context, errorCode, sequence, intent);
    }
    unregister(context);
  }

  /**
   * Expiring stale entries first keeps requests that never get an answer from building up. A put
   * with an existing sequence replaces the older request.
   */
  public void addCallback(Context context, Long sequence, CallBackParams callBackParams) {
    handleTimeouts(context);
    pendingCallbacks.put(sequence, callBackParams);
  }

  /**
   * Returns the live map, not a copy, so callers' changes alter pending state.
   */
  public ConcurrentHashMap getPendingCallbacks() {
    return pendingCallbacks;
  }

  public void removeCallback(long sequence) {
    pendingCallbacks.remove(sequence);
  }

  /**
   * Expiring stale entries first stops timed-out requests from keeping the receiver registered.
   * The flag is reset even when unregisterReceiver throws, so a later register call registers
   * again.
   */
  public synchronized void unregister(Context context) {
    handleTimeouts(context);
    String logTag;
    if (registered.get() && pendingCallbacks != null && pendingCallbacks.isEmpty()) {
      try {
        if (receiver != null) {
          context.unregisterReceiver(receiver);
          // Clearing the field makes register create a fresh receiver next time.
          receiver = null;
        }
      } catch (IllegalArgumentException e) {
        Logger.ww(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e);
      } catch (Exception e) {
        Logger.ww(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern(), e);
      }
      registered.set(false);
      logTag = Hbec65465._se_v1("").intern();
    } else {
      logTag = Hbec65465._se_v1("").intern();
    }
    Logger.v(TAG, logTag);
  }
}
