package cn.jpush.android.webview.bridge;

import android.webkit.WebChromeClient;

/** The chrome client of a popup's web view, bound to the name and scope class the page's bridge is injected under. */
public class JsChromeClient extends WebChromeClient {
    final String injectedName;
    final Class injectedClass;

    public JsChromeClient(String injectedName, Class injectedClass, Object handler, Object extra) {
        this.injectedName = injectedName;
        this.injectedClass = injectedClass;
    }
}
