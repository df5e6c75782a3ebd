/*
 * Carries one action name and Bundle from a caller into the SDK. runTask first applies any switch
 * states found in the bundle to process-wide flags, then either handles the action in this process
 * and passes it to ProbeHelper.dispatchAction once PushManager.init succeeds, or, when
 * PushManager.startSdk accepts it, stamps the current switch states and a sequence number into the
 * bundle and queues it through ProbeHelper.queueAction. saveSettings writes the same SwitchConfig,
 * isCallInit and JReportHelper states that restoreSettings applies.
 */
package cn.jiguang.bridge;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.AppIdProvider;
import cn.jiguang.action.BundleUtils;
import cn.jiguang.action.ProbeHelper;
import cn.jiguang.action.RemoteSwitch;
import cn.jiguang.action.SequenceGenerator;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.capability.CapabilityRegistry;
import cn.jiguang.device.ErrorMessages;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.dispatch.ProcessHelper;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.filelog.PushSwitchHelper;
import cn.jiguang.internal.JConstants;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.SwitchConfig;

class BundleActionTask extends SafeRunnable {
  /**
   * shouldSync picks the branch in runTask, action can be rewritten by the first action branch,
   * and bundle is replaced by the stamped copy on the queue path.
   */
  Context context; boolean shouldSync; String action; Bundle bundle;

  BundleActionTask(Context context, boolean flag, String action, Bundle bundle) {
      this.context = context;
      shouldSync = flag;
      this.action = action;
      this.bundle = bundle;
      taskName = Hbec65465._se_v1("").intern();
  }

  /**
   * Does nothing for a null bundle, and each group is applied only when its key is present, so
   * absent keys leave the current process state unchanged; the two SwitchConfig values default to
   * true if their own keys are missing.
   */
  private void restoreSettings(Bundle bundle) {
      if (bundle != null) {
          if (bundle.containsKey(Hbec65465._se_v1("").intern())) {
              boolean flag = bundle.getBoolean(Hbec65465._se_v1("").intern(), true);
              boolean flag1 = bundle.getBoolean(Hbec65465._se_v1("").intern(), true);
              Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + flag + Hbec65465._se_v1("").intern() + flag1);
              SwitchConfig.setState(flag, flag1);
          }
          if (bundle.containsKey(Hbec65465._se_v1("").intern())) {
              boolean flag2 = bundle.getBoolean(Hbec65465._se_v1("").intern());
              Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + flag2);
              JConstants.isCallInit.set(flag2);
          }
          if (bundle.containsKey(Hbec65465._se_v1("").intern())) {
              boolean flag3 = bundle.getBoolean(Hbec65465._se_v1("").intern());
              Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + flag3);
              JReportHelper.enabled.set(flag3);
          }
      }
  }

  /**
   * Creates a Bundle when given null, so callers always get a non-null result; values already
   * under these keys are overwritten.
   */
  private Bundle saveSettings(Bundle bundle) {
      if (bundle == null) {
          bundle = new Bundle();
      }
      boolean flag = SwitchConfig.isSdkEnabled();
      bundle.putBoolean(Hbec65465._se_v1("").intern(), flag);
      boolean flag1 = SwitchConfig.isReady();
      bundle.putBoolean(Hbec65465._se_v1("").intern(), flag1);
      boolean flag2 = JConstants.isCallInit.get();
      bundle.putBoolean(Hbec65465._se_v1("").intern(), flag2);
      boolean flag3 = JReportHelper.enabled.get();
      bundle.putBoolean(Hbec65465._se_v1("").intern(), flag3);
      Logger2.debug(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + SwitchConfig.isReady() + Hbec65465._se_v1("").intern() + SwitchConfig.isSdkEnabled() + Hbec65465._se_v1("").intern() + JConstants.isCallInit.get() + Hbec65465._se_v1("").intern() + JReportHelper.enabled.get());
      return bundle;
  }

  @Override
  public void runTask() {
      String TAG = Hbec65465._se_v1("").intern();
      try {
          // Runs before the enabled check so that a bundle which switches the SDK on is already
          // reflected in isSdkEnabled.
          restoreSettings(bundle);
          // While the SDK is disabled, only actions contained in PushManager.sensitiveKeys pass;
          // any other action is logged and dropped.
          if (!SwitchConfig.isSdkEnabled() && !PushManager.sensitiveKeys.contains(action)) {
              Logger2.error(TAG, Hbec65465._se_v1("").intern());
              return;
          }

          String bundlePrefix = Hbec65465._se_v1("").intern();
          String idPrefix = Hbec65465._se_v1("").intern();
          if (shouldSync) {
              Logger2.debug(TAG, Hbec65465._se_v1("").intern() + action + idPrefix + BundleUtils.getPrimaryId(bundle) + bundlePrefix + bundle);
              // Reports event 2001 with code 1 and persists a true flag, then checks the app key:
              // a missing key reports 10003 and stops; a stored key that differs reports 10002 and
              // stops, e.g. stored "A" with bundle "B". An empty stored key accepts any non-empty
              // key.
              if (action.equals(Hbec65465._se_v1("").intern())) {
                  ActionDispatcher.getInstance().dispatchEvent(context, 2001, 1, "");
                  PrefsHelper.saveValues(context, new Setting[]{Setting.newTrueFlag().setData(Boolean.TRUE)});
                  String AppKey = bundle.getString(Hbec65465._se_v1("").intern());
                  if (TextUtils.isEmpty(AppKey)) {
                      ActionDispatcher.getInstance().dispatchEvent(context, 0, 10003, ErrorMessages.getMessage(10003));
                      return;
                  }
        
                  String cvtAppKey = AppIdProvider.getAppKey(context);
                  if (!TextUtils.isEmpty(cvtAppKey) && !cvtAppKey.equals(AppKey)) {
                      ActionDispatcher.getInstance().dispatchEvent(context, 0, 10002, ErrorMessages.getMessage(10002));
                      return;
                  } else {
                      // Device info is reset before the new key is adopted, and action is
                      // rewritten here so the dispatch after PushManager.init sees the rewritten
                      // name instead of the incoming one.
                      cn.jiguang.device.DeviceInfo.reset(context);
                      JConstants.APP_KEY = AppKey;
                      if (ProcessHelper.isRestricted(context)) {
                          action = Hbec65465._se_v1("").intern();
                      } else {
                          // Only in the unrestricted case is an already known registration id
                          // reported at once as event 2001 with code 0.
                          String RegistrationId = SessionHelper.getRegistrationId(context);
                          if (!TextUtils.isEmpty(RegistrationId)) {
                              ActionDispatcher.getInstance().dispatchEvent(context, 2001, 0, RegistrationId);
                          }
                          action = Hbec65465._se_v1("").intern();
                      }
                  }
              } else if (action.equals(Hbec65465._se_v1("").intern())) {
                  ActionDispatcher.getInstance().dispatchEvent(context, 2000, 0, Hbec65465._se_v1("").intern());
              } else if (action.equals(Hbec65465._se_v1("").intern())) {
                  RemoteSwitch.fetchIfNeeded(context);
              } else if (TextUtils.equals(action, Hbec65465._se_v1("").intern())) {
                  // These flag branches do nothing for a null bundle; Bundle.getBoolean returns
                  // false when the key is absent, so a present bundle without the key saves false.
                  if (bundle != null) {
                      boolean flag2 = bundle.getBoolean(Hbec65465._se_v1("").intern());
                      SwitchConfig.saveFlagF(context, flag2);
                  }
              } else if (TextUtils.equals(action, Hbec65465._se_v1("").intern())) {
                  if (bundle != null) {
                      boolean flag3 = bundle.getBoolean(Hbec65465._se_v1("").intern());
                      SwitchConfig.saveCachedFlagG(context, flag3);
                  }
              } else if (TextUtils.equals(action, Hbec65465._se_v1("").intern())) {
                  if (bundle != null) {
                      boolean flag4 = bundle.getBoolean(Hbec65465._se_v1("").intern());
                      SwitchConfig.saveFlagH(context, flag4);
                  }
              } else if (action.equals(Hbec65465._se_v1("").intern())) {
                  CapabilityRegistry.getInstance().updateFromBundle(bundle);
              } else if (action.equals(Hbec65465._se_v1("").intern())) {
                  cn.jiguang.action2.ActionHandler.handleAction(context, Hbec65465._se_v1("").intern(), bundle);
              } else if (action.equals(Hbec65465._se_v1("").intern())) {
                  PushManager.reportData(context, bundle);
              } else if (TextUtils.equals(action, Hbec65465._se_v1("").intern())) {
                  if (bundle != null) {
                      PushSwitchHelper.applyBundleSettings(context, bundle);
                  }
              }
              // Runs after every branch, including when no branch matched, but not after the early
              // returns above: a result of 0 dispatches the action and bundle, a positive result
              // is reported as event 2002 with that code and its message, and a negative result
              // ends the task silently.
              int i = PushManager.init(context);
              if (i == 0) {
                  ProbeHelper.getInstance().dispatchAction(context, action, bundle);
              } else if (i > 0) {
                  ActionDispatcher.getInstance().dispatchEvent(context, 2002, i, ErrorMessages.getMessage(i));
              }
          } else if (PushManager.startSdk(context, bundle)) {
              bundle = saveSettings(bundle);
              // The sequenced bundle replaces the previous one, so the queued bundle carries both
              // the switch states and the sequence.
              bundle = SequenceGenerator.getInstance(context).putSequence(bundle);
              Logger2.debug(TAG, Hbec65465._se_v1("").intern() + action + idPrefix + BundleUtils.getPrimaryId(bundle) + bundlePrefix + bundle);
              ProbeHelper.getInstance().queueAction(context, action, bundle);
          }
      } catch (Throwable e) {
          Logger2.error(TAG, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(action).append(Hbec65465._se_v1("").intern()).append(bundle).toString());
          Logger2.error(TAG, Hbec65465._se_v1("").intern() + e.getMessage());
      }
  }
}
