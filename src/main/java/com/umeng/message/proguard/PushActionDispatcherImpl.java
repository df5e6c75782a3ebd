/*
 * Single shared dispatcher that turns each reporting call into one of the small task objects and
 * hands it to ThreadPoolUtils.runOffMainThread, so the StatsSender work runs off the caller's
 * thread. Two methods differ: sendEventWithMessage calls StatsSender directly, and checkConditions
 * runs synchronously and returns a result. sendEventNoData reuses sendEventWithData with null
 * data.
 */
package com.umeng.message.proguard;

import apkmanager.stringen.v1.Hbec65465;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushActionDispatcherImpl extends PushActionDispatcher
{
    /**
     * Volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    private static volatile PushActionDispatcherImpl instance;

    private PushActionDispatcherImpl()
    {
    }

    /**
     * Lazily creates the one instance; the second null check inside the lock stops two racing
     * threads from each creating one.
     */
    public static PushActionDispatcher getInstance()
    {
        if (instance == null)
        {
            synchronized (PushActionDispatcherImpl.class)
            {
                if (instance == null)
                {
                    instance = new PushActionDispatcherImpl();
                }
            }
        }
        return instance;
    }

    @Override
    public final void sendEvent(CollectRequest action, int eventType)
    {
        ThreadPoolUtils.runOffMainThread(new IntActionTask(this, action, eventType));
    }

    @Override
    public final void sendEventWithMessage(CollectRequest action, int eventType, int statusCode, String message)
    {
        // Runs on the caller's thread, unlike the queued methods, and passes null for the JSON
        // data.
        StatsSender.getInstance().sendEvent(action, eventType, statusCode, message, null);
    }

    @Override
    public final void sendEventWithData(CollectRequest action, int eventType, JSONObject data)
    {
        ThreadPoolUtils.runOffMainThread(new JsonActionTask(this, action, eventType, data));
    }

    @Override
    public final void sendActionWithCallback(CollectRequest action, PushActionCallback callback)
    {
        ThreadPoolUtils.runOffMainThread(new TimedActionCallbackTask(this, action, callback));
    }

    @Override
    public final void sendActionWithFlag(CollectRequest action, boolean flag, PushActionCallback callback)
    {
        ThreadPoolUtils.runOffMainThread(new ConditionalActionTask(this, action, flag, callback));
    }

    @Override
    public final void sendNamedEvent(String name, CollectRequest action)
    {
        ThreadPoolUtils.runOffMainThread(new NamedActionTask(this, name, action));
    }

    /**
     * Reads a string array from the request's JSON under a key and calls
     * HttpUtils2.uploadDeviceInfo for each non-empty entry, stopping at the first false. A missing
     * or empty array, or only empty strings, yields true. Example: entries a, empty, b where a
     * returns false gives false without reaching b.
     */
    @Override
    public final boolean checkConditions(CollectRequest action)
    {
        JSONArray array = null;
        boolean flag = true;
        array = action.json.optJSONArray(Hbec65465._se_v1("").intern());
        if ((array != null) && (array.length() != 0))
        {
            int length = array.length();

            String string = null;
            for (int i = 0; i < length; i++)
            {
                string = array.optString(i);
                // Empty entries skip the call and keep the previous flag.
                if ((string != null) && (string.length() > 0))
                {
                    flag = HttpUtils2.uploadDeviceInfo(string);
                }
                if (flag == false)
                {
                    break;
                }

            }

        }
        return flag;
    }


    @Override
    public final void sendTypedEvent(CollectRequest action, int eventType)
    {
        ThreadPoolUtils.runOffMainThread(new ActionTypeOneTask(this, action, eventType));
    }

    @Override
    public final void sendTypedEventWithData(CollectRequest action, int eventType, JSONObject data)
    {
        ThreadPoolUtils.runOffMainThread(new JsonIntActionTask(this, action, eventType, data));
    }

    @Override
    public final void sendEventNoData(CollectRequest action, int eventType)
    {
        // Same task as sendEventWithData, with null data.
        sendEventWithData(action, eventType, null);
    }


    @Override
    public final void sendCancelEvent(CollectRequest action, int eventType)
    {
        // Reports with code 3, where sendTypedEvent uses code 1.
        ThreadPoolUtils.runOffMainThread(new ActionTypeThreeTask(this, action, eventType));
    }

}
