/*
 * Wraps the binder that a service connection delivers as an IDataShare proxy and passes it to
 * DataShare.init, together with probe info for the app context, then calls
 * PushManager.markStateSent. Any Throwable is logged and swallowed, so markStateSent is reached
 * only when init returns normally.
 */
package cn.jiguang.bridge;

import android.os.IBinder;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action.ProbeHelper;
import cn.jiguang.android.IDataShare;
import cn.jiguang.executor.SafeRunnable;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.util.AppContextHolder;
import cn.jpush.android.service.DataShare;

class BindDataShareTask extends SafeRunnable {
  final JServiceConnection outer; final IBinder binder;

  BindDataShareTask(JServiceConnection jserviceconnection, String taskName, IBinder binder) {
      super(taskName);
      outer = jserviceconnection;
      this.binder = binder;
  }

  @Override
  public void runTask() {
      final String TAG = Hbec65465._se_v1("").intern();
      try {
          Logger2.info(TAG, Hbec65465._se_v1("").intern());
          DataShare.init(
                  IDataShare.Stub.asInterface(binder),
                  ProbeHelper.getProbeInfo(AppContextHolder.getContext(null))
          );

          // Skipped whenever init or the proxy or probe lookup throws, so the sent state is marked
          // only after a completed init.
          PushManager.markStateSent();
      } catch (Throwable e) {
          StringHelper.logThrowable(Hbec65465._se_v1("").intern(), e, TAG);
      }
  }
}
