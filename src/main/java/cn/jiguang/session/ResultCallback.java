/*
 * Callback that receives one result object, whose type is chosen by the caller.
 */
package cn.jiguang.session;

public interface ResultCallback {
    
    void onResult(Object result);
}
