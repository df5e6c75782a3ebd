/*
 * Keeps two notification records in shared preferences. One is a JSON array of cancel entries,
 * each with an id, a timestamp and an optional int. The other is a queue of shown ids, stored as
 * one delimited string. updateCancelRecords adds or refreshes cancel entries, and checkCancelled
 * matches incoming ids against them. Both read through loadCancelRecords, drop entries a day old
 * or older, and write the survivors back. containsShown and addShown share the static queue, which
 * loadShown fills from storage once before either of them uses it.
 */
package cn.jpush.android.notification;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.cache.Key;
import cn.jpush.android.cache.Sp;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;

import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONObject;

import common.util.text.helper.StringHelper;

public class NotiRecords
{
  /**
   * Assigned once by loadShown; volatile so the unlocked null test there sees the assignment made
   * under the class lock.
   */
  private static volatile Queue shown;
  /**
   * Serializes the trim, append and rewrite in addShown so that each saved string reflects a
   * single queue state.
   */
  private static final Object lock = new Object();

  /**
   * Returns the stored cancel array, or a new empty array when nothing is stored or the text fails
   * to parse, so callers never receive null.
   */
  private static JSONArray loadCancelRecords(Context paramContext)
  {
    String str = Hbec65465._se_v1("").intern();
    JSONArray localJSONArray = null;
    String str1 = (String) Sp.get(paramContext, Key.NotiCancel());
    if (!TextUtils.isEmpty(str1))
      try
      {
        Logger.d(str, Hbec65465._se_v1("").intern() + str1);
        localJSONArray = new JSONArray(str1);
      }
      catch (Throwable localThrowable)
      {
        StringHelper.logError(Hbec65465._se_v1("").intern(), localThrowable, str);
      }
    if (localJSONArray == null)
      localJSONArray = new JSONArray();
    return localJSONArray;
  }

  /**
   * A stored entry whose id is in the list gets its timestamp reset to now, and that id is removed
   * from the caller's list. Entries now 86400000 ms (one day) old or older are dropped, and ids
   * still left in the list are added as new entries with now and paramInt. Example: stored A at
   * now minus two days and list [A, B] gives A refreshed and kept, plus a new entry for B.
   */
  public static void updateCancelRecords(Context paramContext, List paramList, int paramInt)
  {
    String str1 = Hbec65465._se_v1("").intern();
    try
    {
      JSONArray localJSONArray1 = loadCancelRecords(paramContext);
      JSONArray localJSONArray2 = new JSONArray();
      long l = System.currentTimeMillis();
      String str2 = Hbec65465._se_v1("").intern();
      String str3 = Hbec65465._se_v1("").intern();
      for (int i = 0; i < localJSONArray1.length(); i++)
      {
        JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
        String str5 = localJSONObject.getString(str2);
        // The remove call also leaves only the unmatched ids for the append loop below.
        if ((paramList != null) && (paramList.remove(str5)))
          localJSONObject.put(str3, l);
        // records are kept for one day
        if (l < localJSONObject.getLong(str3) + 86400000L)
          localJSONArray2.put(localJSONObject);
      }
      if (paramList != null)
      {
        Iterator localIterator = paramList.iterator();
        while (localIterator.hasNext())
        {
          JSONObject localJSONObject = new JSONObject();
          localJSONObject.put(str3, l);
          localJSONObject.put(str2, (String)localIterator.next());
          localJSONObject.put(Hbec65465._se_v1("").intern(), paramInt);
          localJSONArray2.put(localJSONObject);
        }
      }
      // Null is saved instead of an empty array when no entry survives.
      String localObject = null;
      if (localJSONArray2.length() > 0)
        localObject = localJSONArray2.toString();
      String str9 = Hbec65465._se_v1("").intern() + localObject;
      Logger.d(str1, str9);
      Sp.set(paramContext, Key.NotiCancel().set(localObject));
    }
    catch (Throwable localThrowable)
    {
      StringHelper.logError(Hbec65465._se_v1("").intern(), localThrowable, str1);
    }
  }

  /**
   * Loads the queue on first use and then tests it in memory, so ids added by addShown are seen
   * without reading storage again.
   */
  public static boolean containsShown(Context paramContext, String paramString)
  {
    loadShown(paramContext);
    return shown.contains(paramString);
  }

  /**
   * Returns true when an entry under a day old has paramString1, or otherwise paramString2, as its
   * id, and its int is absent or equals paramInt. A paramString1 match is reported with 1032 and a
   * paramString2 match with 1033, and only the first match is reported. Any failure returns false.
   */
  public static boolean checkCancelled(Context paramContext, String paramString1, String paramString2, int paramInt)
  {
    String str1 = Hbec65465._se_v1("").intern();
    try
    {
      JSONArray localJSONArray1 = loadCancelRecords(paramContext);
      if ((localJSONArray1 == null) || (localJSONArray1.length() == 0))
        return false;
      JSONArray localJSONArray2 = new JSONArray();
      long l = System.currentTimeMillis();
      boolean bool = false;
      for (int i = 0; i < localJSONArray1.length(); i++)
      {
        JSONObject localJSONObject = localJSONArray1.getJSONObject(i);
        long l1 = localJSONObject.getLong(Hbec65465._se_v1("").intern());
        // A missing int defaults to -1, which matches any paramInt.
        int k = localJSONObject.optInt(Hbec65465._se_v1("").intern(), -1);
        if (l < l1 + 86400000L)
        {
          localJSONArray2.put(localJSONObject);
          if (!bool)
          {
            String str5 = localJSONObject.getString(Hbec65465._se_v1("").intern());
            if ((!TextUtils.isEmpty(paramString1)) && (paramString1.equals(str5)) && ((k == -1) || (paramInt == k)))
            {
              ReportHelper.report(paramString1, 1032L, paramContext);
            }
            else
            {
              // On a non-match this skips the rest of the loop body, so bool stays false and later
              // entries are still tested.
              if ((TextUtils.isEmpty(paramString2)) || (!paramString2.equals(str5)) || ((k != -1) && (paramInt != k)))
                continue;
              ReportHelper.report(paramString1, 1033L, paramContext);
            }
            bool = true;
          }
        }
      }
      // The lengths differ only when expired entries were dropped, so storage is written only
      // then.
      if (localJSONArray2.length() != localJSONArray1.length())
      {
        String str6 = null;
        if (localJSONArray2.length() > 0)
          str6 = localJSONArray2.toString();
        String str7 = Hbec65465._se_v1("").intern() + str6;
        Logger.d(str1, str7);
        Sp.set(paramContext, Key.NotiCancel().set(str6));
      }
      return bool;
    }
    catch (Throwable localThrowable)
    {
      StringHelper.logError(Hbec65465._se_v1("").intern(), localThrowable, str1);
      return false;
    }
  }

  /**
   * The second null test, made under the class lock, stops two threads that both passed the first
   * test from each building the queue. The stored text is split on a delimiter, and empty pieces
   * are skipped.
   */
  private static void loadShown(Context paramContext)
  {
    if (shown == null)
      synchronized (NotiRecords.class)
      {
        if (shown == null)
        {
          shown = new ConcurrentLinkedQueue();
          String str = (String) Sp.get(paramContext, Key.NotiShow());
          if (!TextUtils.isEmpty(str))
            for (String str6 : str.split(Hbec65465._se_v1("").intern()))
              if (!TextUtils.isEmpty(str6))
                shown.offer(str6);
        }
      }
  }

  public static void addShown(Context paramContext, String paramString)
  {
    try
    {
      loadShown(paramContext);
      if (TextUtils.isEmpty(paramString))
        return;
      synchronized (lock)
      {
        // keep at most 70 shown ids, dropping the oldest
        if (shown.size() >= 70)
          shown.poll();
        shown.offer(paramString);
        StringBuilder localStringBuilder = new StringBuilder();
        Iterator localIterator = shown.iterator();
        while (localIterator.hasNext())
        {
          String str2 = (String)localIterator.next();
          // Every id, the last included, is followed by the delimiter, and the split in loadShown
          // tolerates the trailing one.
          localStringBuilder.append(str2 + Hbec65465._se_v1("").intern());
        }
        Sp.set(paramContext, Key.NotiShow().set(localStringBuilder.toString()));
      }
    }
    catch (Throwable localThrowable)
    {
      // Failures are logged with the id and swallowed, so a storage error never reaches the
      // caller.
      Logger.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + paramString);
    }
  }
}
