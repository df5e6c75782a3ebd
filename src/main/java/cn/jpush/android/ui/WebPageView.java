/*
 * Shows a push message's route URL in a WebView. load builds the WebView or reuses the existing
 * one, applies settings through PushUtils, and creates a JsBridgeHelper for the current activity.
 * It stores that helper statically in HostJsScope and, on API 17 and up, attaches it to the view
 * by reflection before loading the URL. getView returns the view, which is null before load and
 * after release; release detaches and destroys it.
 */
package cn.jpush.android.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jpush.android.activity.ActivityLifecycleTracker;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.popup.PopupParams;
import cn.jpush.android.validate.PushUtils;
import cn.jpush.android.validate.ReflectionInvoker;
import cn.jpush.android.webview.bridge.HostJsScope;
import cn.jpush.android.webview.bridge.JsBridgeHelper;
import cn.jpush.android.webview.bridge.JsChromeClient;

public class WebPageView extends BaseView
{
  private WebView webView;
  private JsBridgeHelper jsBridge;

  public WebPageView(Context context, PopupParams paramL, PushMessage paramPushMessage, int paramInt)
  {
    super(context, paramL, paramPushMessage, paramInt);
  }

  // Registers the JS bridge on the web view through reflection
  private void injectBridge()
  {
    // The class array must match the invoked method's (Object, String) signature, with the bridge
    // as the first argument.
    Object[] arrayOfObject = new Object[2];
    arrayOfObject[0] = this.jsBridge;
    arrayOfObject[1] = StringDecoder._se_v1("").intern();
    Class[] arrayOfClass = new Class[2];
    arrayOfClass[0] = Object.class;
    arrayOfClass[1] = String.class;
    try
    {
      WebView localWebView = this.webView;
      String str = StringDecoder._se_v1("").intern();
      ReflectionInvoker.invokeMethod(localWebView, str, arrayOfClass, arrayOfObject);
    }
    catch (Throwable localThrowable)
    {
      // A reflection failure is only logged, so load still goes on and returns true without the
      // bridge attached.
      String str1 = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(localThrowable.toString()).toString();
      Logger.e(StringDecoder._se_v1("").intern(), str1);
    }
  }

  @Override
  public void release()
  {
    String localObject = StringDecoder._se_v1("").intern();
    try
    {
      WebView localWebView1 = this.webView;
      if (localWebView1 != null)
      {
        ViewParent localWebViewParent = localWebView1.getParent();
        if (localWebViewParent != null)
        {
          // If the cast to ViewGroup or removeView fails, only a warning is logged and the
          // teardown below still runs.
          try
          {
            Logger.d(localObject, StringDecoder._se_v1("").intern() + localWebViewParent);
            ((ViewGroup)localWebViewParent).removeView(this.webView);
          }
          catch (Throwable localThrowable)
          {
            Logger.w(localObject, StringDecoder._se_v1("").intern());
          }
        }
        this.webView.getSettings().setJavaScriptEnabled(false);
        this.webView.clearCache(true);
        this.webView.clearHistory();
        this.webView.clearView();
        this.webView.removeAllViews();
        this.webView.clearSslPreferences();
        this.webView.destroy();
        // Clearing the field makes getView return null and lets a later load create a fresh
        // WebView.
        this.webView = null;
      }
      // This is reached even when no WebView existed, so a release after a failed load still calls
      // onDestroyed.
      onDestroyed();
      Logger.d(localObject, StringDecoder._se_v1("").intern());
    }
    catch (Throwable localThrowable)
    {
      StringHelper.logThrowable(localThrowable, StringHelper.newBuilder(StringDecoder._se_v1("").intern()), localObject);
    }
  }

  @Override
  public void pause()
  {
  }

  @Override
  public View getView()
  {
    return this.webView;
  }

  @Override
  public boolean load()
  {
    Context currentContext = this.context;
    String tag = StringDecoder._se_v1("").intern();
    PushMessage message;
    String localObject;
    // If the context or the message is null, the else branch supplies the warning and load returns
    // false.
    if ((currentContext != null) && ((message = this.message) != null))
    {
      try
      {
        final String targetUrl = message.routeUrl;
        if (TextUtils.isEmpty(targetUrl))
        {
          Logger.w(tag, StringDecoder._se_v1("").intern());
          return false;
        }
        // The WebView is created only once, but the scroll and web settings below are applied
        // again on every call.
        if (this.webView == null)
        {
          this.webView = new WebView(this.context);
          this.webView.setBackgroundColor(this.context.getResources().getColor(android.R.color.transparent));
        }
        this.webView.setHorizontalScrollBarEnabled(false);
        this.webView.setVerticalScrollBarEnabled(false);
        this.webView.setScrollbarFadingEnabled(true);
        WebView localWebView = this.webView;
        int j = 33554432;
        localWebView.setScrollBarStyle(j);
        WebSettings settings = this.webView.getSettings();
        PushUtils.configureWebSettings(settings);
        PushUtils.removeJsInterfaces(this.webView);
        PushUtils.disableUniversalFileAccess(settings);

        Activity localActivity = ActivityLifecycleTracker.getCurrentActivity(this.context);
        // Each load builds a new bridge and stores it statically in HostJsScope, replacing the one
        // from any earlier load.
        JsBridgeHelper jb = new JsBridgeHelper(localActivity, this.message);
        this.jsBridge = jb;
        HostJsScope.setWebViewHelper(this.jsBridge);
        if (Build.VERSION.SDK_INT >= 17)
        {
          Logger.d(tag, StringDecoder._se_v1("").intern());
          injectBridge();
        }
        WebViewClient localWebViewClient = new WebViewClient();
        this.webView.setWebViewClient(localWebViewClient);
        String str6 = StringDecoder._se_v1("").intern();
        // The chrome client receives the HostJsScope class, the same scope that now holds the
        // bridge.
        JsChromeClient localChromeClient = new JsChromeClient(str6, HostJsScope.class, null, null);
        this.webView.setWebChromeClient(localChromeClient);
        this.webView.loadUrl(targetUrl);
        String str7 = StringDecoder._se_v1("").intern();
        Logger.d(tag, str7 + targetUrl);
        return true;
      }
      catch (Throwable localThrowable)
      {
        // Any setup failure falls through to the shared warning below and load returns false; a
        // WebView created before the failure stays in the field.
        String str8 = localThrowable.getMessage();
        localObject = StringHelper.newBuilder(StringDecoder._se_v1("").intern()).append(str8).toString();
      }
    }
    else
    {
      localObject = StringDecoder._se_v1("").intern();
    }
    Logger.w(tag, localObject);
    return false;
  }

  @Override
  public void resume()
  {
  }
}
