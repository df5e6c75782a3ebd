package cn.jpush.android.webview.bridge;

/** The scope a popup's web page reaches the host through: the bridge of the page now shown. */
public class HostJsScope {
    private static JsBridgeHelper webViewHelper;

    public static void setWebViewHelper(JsBridgeHelper helper) {
        webViewHelper = helper;
    }
}
