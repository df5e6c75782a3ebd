/*
 * Runnable task whose runTask passes the context given at construction to
 * FileCacheManager.cleanUp; the name goes to SafeRunnable.
 */
package cn.jiguang.cache2;

import android.content.Context;

import cn.jiguang.executor.SafeRunnable;

class FileCacheManager$2 extends SafeRunnable {
   final Context context;

   FileCacheManager$2(String taskName, Context ctx) {
      super(taskName);
      this.context = ctx;
   }

   @Override
   public void runTask() {
      FileCacheManager.cleanUp(this.context);
   }
}
