/*
 * Receives the outcome of a dispatched action: onSuccess, or onError with a message.
 */
package com.umeng.message.proguard;

public abstract class PushActionCallback
{

	public abstract void onSuccess();

	public abstract void onError(String errorMessage);

}
