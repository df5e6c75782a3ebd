/*
 * Attach-state listener bound to one WebView. Each time the view is attached to a window, it looks
 * up a one-String-argument method declared on the runtime class of the WebView's settings, by
 * reflection. It then invokes that method three times with different fixed string arguments.
 * Lookup and invocation failures are caught and logged, and detaching does nothing.
 */
package cn.jpush.android.validate;

import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.helper.Logger;

import java.lang.reflect.Method;

class WebViewAttachListener implements View.OnAttachStateChangeListener {
    final WebView webView;

    WebViewAttachListener(WebView webView) {
        this.webView = webView;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        WebSettings webSettings = this.webView.getSettings();
        if (webSettings != null) {
            try {
                // getDeclaredMethod sees only methods declared directly on that runtime class, not
                // inherited ones; a missing method throws NoSuchMethodException, which the catch
                // below logs.
                Method method = webSettings.getClass().getDeclaredMethod(Hbec65465._se_v1("").intern(), String.class);
                if (method != null) {
                    method.invoke(this.webView, Hbec65465._se_v1("").intern());
                    method.invoke(this.webView, Hbec65465._se_v1("").intern());
                    method.invoke(this.webView, Hbec65465._se_v1("").intern());
                }
            } catch (Throwable throwable) {
                Logger.e(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + throwable);
            }
        }
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
    }
}
