package cn.jiguang.identity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.filelog.Logger2;

import common.util.text.helper.StringHelper;

class IdentityFetcher$1 extends Handler {
   IdentityFetcher$1(Looper looper) {
      super(looper);
   }

   @Override
   public void handleMessage(Message message) {
      // Message 11 carries the query key; the result is published and the waiting thread woken
      if(message.what == 11) {
         try {
            String value = message.getData().getString(StringDecoder._se_v1("").intern());
            IdentityFetcher.pendingResult = IdentityFetcher.providerReader.queryValue(value);
         } catch(Throwable e) {
            IdentityFetcher.pendingResult = "";
            String TAG = StringDecoder._se_v1("").intern();
            StringHelper.logError(e, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), TAG);
         }
         synchronized(IdentityFetcher.lock) {
            IdentityFetcher.lock.notify();
         }
      } else {
         Logger2.debug(StringDecoder._se_v1("").intern(), 
                      StringDecoder._se_v1("").intern());
      }

   }
}
