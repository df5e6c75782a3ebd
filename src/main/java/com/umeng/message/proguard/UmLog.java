/*
 * Static logging front end that forwards debug, info, warn and error calls to the UmLogger
 * singleton, after prefixing the tag and joining the arguments into one message.
 */
package com.umeng.message.proguard;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

public final class UmLog {
   /**
    * A null or empty tag is replaced by a fixed tag; any other tag gets a fixed prefix prepended.
    */
   private static String prefixTag(String string) {
      if (TextUtils.isEmpty(string)) {
         string = Hbec65465._se_v1("").intern();
      } else {
         StringBuilder stringBuilder = new StringBuilder();
         stringBuilder.append(Hbec65465._se_v1("").intern());
         stringBuilder.append(string);
         string = stringBuilder.toString();
      }
      return string;
   }

   /**
    * Arguments are joined with no separator, and nulls after the first are dropped, so ("a", null,
    * 3) gives "a3". A null first element becomes the text null, and so does a single null
    * argument. No arguments, or a null array, give an empty string.
    */
   private static String joinArgs(Object ... objectArray) {
      if (objectArray != null && objectArray.length != 0) {
         if (objectArray.length == 1) {
            return String.valueOf(objectArray[0]);
         }
         StringBuilder stringBuilder = new StringBuilder();
         stringBuilder.append(objectArray[0]);
         int n2 = 1;
         while (n2 < objectArray.length) {
            Object object = objectArray[n2];
            if (object != null) {
               stringBuilder.append(object);
            }
            n2++;
         }
         return stringBuilder.toString();
      }
      return "";
   }

   public static void debug(String string, Object ... objectArray) {
      UmLogger.getInstance().debug(UmLog.prefixTag(string), UmLog.joinArgs(objectArray));
   }

   public static void error(String string, Object ... objectArray) {
      UmLogger.getInstance().error(UmLog.prefixTag(string), UmLog.joinArgs(objectArray));
   }

   public static void info(String string, Object ... objectArray) {
      UmLogger.getInstance().info(UmLog.prefixTag(string), UmLog.joinArgs(objectArray));
   }

   public static void warn(String string, Object ... objectArray) {
      UmLogger.getInstance().warn(UmLog.prefixTag(string), UmLog.joinArgs(objectArray));
   }
}
