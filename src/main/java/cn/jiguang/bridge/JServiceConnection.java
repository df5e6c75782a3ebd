/*
 * Receives binding callbacks for a service. On connect, it posts a BindDataShareTask holding the
 * delivered binder through JReportHelper.postParallelTask so DataShare setup runs in that task. On
 * disconnect, it logs the component and clears PushManager.serviceBound.
 */
package cn.jiguang.bridge;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.filelog.Logger2;

class JServiceConnection implements ServiceConnection {
  @Override
  public void onServiceConnected(ComponentName name, final IBinder binder) {
      String message = Hbec65465._se_v1("").intern() + name;
      final String TAG = Hbec65465._se_v1("").intern();
      Logger2.debug(TAG, message);
      try {
          // A failure to post is logged and swallowed, so the callback never throws back to its
          // caller, but DataShare is then not set up for this connection.
          JReportHelper.postParallelTask(new BindDataShareTask(this, Hbec65465._se_v1("").intern() + name, binder));
      } catch (Throwable e) {
          StringHelper.logThrowable(Hbec65465._se_v1("").intern(), e, TAG);
      }
  }

  @Override
  public void onServiceDisconnected(ComponentName name) {
      String message = Hbec65465._se_v1("").intern() + name;
      String TAG = Hbec65465._se_v1("").intern();
      Logger2.debug(TAG, message);
      PushManager.serviceBound = false;
  }
}
