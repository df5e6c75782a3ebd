/*
 * Runs as a singleton action task that posts the app's identity details as an encoded JSON body to
 * a report URL and caches one field of a successful reply. fetchValue drives the request through
 * postInfo, and it also refreshes the device's IP address text each time the policy check lets it
 * through. cleanup calls fetchValue and counts passes that end without a result, and only lets the
 * superclass clean up after two of them. clearData submits the cached result and the address text
 * through ReportSender, then empties both fields. When blocked is set, the three gating checks
 * pass without asking the superclass, and fetchValue skips its policy limit.
 */
package cn.jiguang.report5;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.cache2.ReportSender;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.session2.ServerTimeSync;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.task.ActionTask;
import cn.jiguang.task.BuildConfig;
import cn.jiguang.util.ByteUtils;
import cn.jiguang.util.DeviceInfo;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageInfoHelper;

import cn.jiguang.net.HttpRequest;
import cn.jiguang.net.HttpResponse;
import cn.jiguang.net.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoReporter extends ActionTask {
	
	 /**
	  * Built once when the class loads. Requests use debugUrl instead only in debug builds, and
	  * only when debugUrl is non-empty.
	  */
	 private static final String reportUrl=ByteUtils.bytesToString(new byte[]{});
	 public static String debugUrl="";
	 /**
	  * Static, so the count spans the whole process rather than one task run. It is never reset in
	  * this class, so once it reaches 2 every later cleanup reaches the superclass.
	  */
	 private static int retryCount = 0;
	 private boolean blocked;
	 /**
	  * Holds the field read from the last 200 reply. While it is non-empty, fetchValue reuses it
	  * and sends no request. clearData nulls it after submitting it.
	  */
	 private String cachedResult;
	 /**
	  * Refreshed on every fetchValue call that passes the limit check, even when the cached result
	  * is reused.
	  */
	 private String extraInfo;
	 private Context context;
	
	 /**
	  * Package-private, so callers outside the package get the shared instance through
	  * getInstance.
	  */
	 InfoReporter() {
	 }
	
	 public static InfoReporter getInstance(){
		 return SingletonHolder.instance;
	 }
	
	 /**
	  * The holder class initializes on the first getInstance call, and JVM class initialization
	  * creates the instance exactly once.
	  */
	 static final  class SingletonHolder{
		 static final InfoReporter instance=new InfoReporter();
	 }
	
	 @Override
	 protected String getTag(Context context) {
		 this.context = context;
		 return Hbec65465._se_v1("").intern();
	 }
	
	 public void setBlocked(boolean blocked){
		 this.blocked = blocked;
	 }
	
	 @Override
	 protected boolean isEnabled(Context context,String tag){
		 if(blocked){
			 Logger2.debug(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern());
			 return true;
		 }
		 return super.isEnabled(context,tag);
	 }
	
	 @Override
	 protected boolean isIntervalElapsed(Context context, String tag) {
		 if(blocked){
			 Logger2.debug(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern());
			 return true;
		 }
		 return super.isIntervalElapsed(context, tag);
	 }
	
	 @Override
	 protected boolean isSupported(Context context,String tag){
		 if(blocked){
			 Logger2.debug(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern());
			 return true;
		 }
		 return super.isSupported(context,tag);
	 }
	
	 /**
	  * Synchronized, so concurrent callers share one request and one cache. It returns an empty
	  * string when the policy limit refuses, when the reply code is not 200, or when the body is
	  * not valid JSON.
	  */
	 public synchronized String fetchValue(Context context){
		 if(!blocked && !ActionPolicy.getInstance().checkLimit(2800)){
			 return "";
		 }
		 String json = "";
		 extraInfo = DeviceInfo.getInstance().getIpAddresses(blocked);
		
		 if(TextUtils.isEmpty(cachedResult)){
			 HttpResponse response = postInfo(context);
			 int returnCode = response.getResponseCode();
			 // Any non-200 code returns without touching the cache, so the next call tries again.
			 if(returnCode != 200){
				 return json;
			 }
			
			 try{
				 // Decoded with the same flag that postInfo passes when encoding the request body.
				 String responseBody = IoUtils.decodeBody(response.getResponseBody(), true);
				 Logger2.debug(Hbec65465._se_v1("").intern(),Hbec65465._se_v1("").intern() + responseBody);
				
				 JSONObject jsonObject = new JSONObject(responseBody);
				 json = jsonObject.optString(Hbec65465._se_v1("").intern(), "");
				
				 // If optString yields an empty string, the cache stays empty by the isEmpty test,
				 // so the next call requests again.
				 cachedResult = json;
			 }catch(JSONException e){
			 }
		 } else {
			 json = cachedResult;
		 }
		 return json;
	 }
	
	 /**
	  * Returns the untouched default response when the app key is empty, the uid is 0 or the
	  * session token is empty. The token only has to be present; it is not put in the body.
	  */
	 private HttpResponse postInfo(Context context){
		 String tag = Hbec65465._se_v1("").intern();
		 HttpResponse response = new HttpResponse();
		
		 try{
			 String appKey = AppIdProvider.getAppKey(context);
			 if(TextUtils.isEmpty(appKey)){
				 Logger2.info(tag,Hbec65465._se_v1("").intern());
				 return response;
			 }
			
			 long uid = SessionHelper.getUid(context);
			 if(uid == 0){
				 Logger2.info(tag,Hbec65465._se_v1("").intern());
				 return response;
			 }
			
			 String token = SessionHelper.getSessionToken(context);
			 if(TextUtils.isEmpty(token)){
				 Logger2.info(tag,Hbec65465._se_v1("").intern());
				 return response;
			 }
			
			 // While policy 1035 applies, the request goes ahead only on a device that has an IPv6
			 // address.
			 if(ActionPolicy.getInstance().checkLimit(1035) && !NetworkUtils.hasIpv6Address()) {
			     Logger2.info(tag,Hbec65465._se_v1("").intern());
			     return response;
			 }
			
			 String serviceId = DeviceInfo.queryServiceValue(context);
			
			 PackageInfo info = PackageInfoHelper.getOwnPackageInfo(context, 0);
			 JSONObject jObject = new JSONObject();
			 jObject.put(Hbec65465._se_v1("").intern(), appKey);
			 jObject.put(Hbec65465._se_v1("").intern(), uid);
			
			 jObject.put(Hbec65465._se_v1("").intern(), serviceId);
			 // Falls back to an empty version name when the package info cannot be read.
			 jObject.put(Hbec65465._se_v1("").intern(),(info == null) ? "" : info.versionName);
			 jObject.put(Hbec65465._se_v1("").intern(), AppIdProvider.getAppMeta(context));
			 jObject.put(Hbec65465._se_v1("").intern(), PackageInfoHelper.getCachedPackageName(context));
			
			 String url = reportUrl;
			 if(BuildConfig.DEBUG && !TextUtils.isEmpty(debugUrl)){
				 url = debugUrl;
			 }
			 Logger2.debug(tag,Hbec65465._se_v1("").intern() + url + Hbec65465._se_v1("").intern() + jObject);
			
			 HttpRequest request = new HttpRequest(url);
			 request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
			 request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
			 request.setRequestProperty(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
			
			 request.setBody(IoUtils.encodeBody(jObject.toString(), true));
			
			 response = HttpUtils.httpPost(context, request);
			
			 int code = response.getResponseCode();
			 Logger2.debug(tag,Hbec65465._se_v1("").intern() + code);
			 if(200 != code){
				 return response;
			 }
			
			 String responseInfo = response.getResponseBody();
			 Logger2.debug(tag,Hbec65465._se_v1("").intern() + code);
			
			 if(!TextUtils.isEmpty(responseInfo)){
				 return response;
			 }
			
		 } catch(Throwable e){
			 StringHelper.logThrowable(e, StringHelper.format(Hbec65465._se_v1("").intern()), tag);
		 }
		
		 return response;
	 }
	
	 @Override
	 protected void cleanup(Context context,String tag){
		 fetchValue(context);
		 if(!TextUtils.isEmpty(cachedResult)){
			 retryCount = 2;
		 } else {
			 retryCount++;
		 }
		
		 if(retryCount >= 2){
			 super.cleanup(context, tag);
		 }
	 }
	
	 @Override
	 protected void clearData(Context context,String tag){
		 String hbTag = Hbec65465._se_v1("").intern();
		
		 try{
			 // Cleared first, so the next cycle uses the normal checks even if a later step
			 // throws.
			 setBlocked(false);
			
			 if(TextUtils.isEmpty(cachedResult) && TextUtils.isEmpty(extraInfo)){
				 // nothing to report
				 Logger2.debug(hbTag,"");
				 return;
			 }
			
			 JSONObject jObject = new JSONObject();
			 jObject.put(Hbec65465._se_v1("").intern(), ServerTimeSync.getCurrentServerTime(context));
			 jObject.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
			 jObject.put(Hbec65465._se_v1("").intern(), TextUtils.isEmpty(cachedResult) ? "" : cachedResult);
			
			 if(!TextUtils.isEmpty(extraInfo)){
				 jObject.put(Hbec65465._se_v1("").intern(), extraInfo);
			 }
			
			 Logger2.debug(hbTag,Hbec65465._se_v1("").intern() + jObject);
			 ReportSender.submitAsync(context, jObject);
			
			 // The fields are nulled only after submitAsync and super.clearData return. If
			 // anything earlier throws, both values are kept for the next attempt.
			 super.clearData(context,tag);
			
			 cachedResult = null;
			 extraInfo = null;
		 }catch(Throwable e){
			 StringHelper.logThrowable(e, StringHelper.format(""), hbTag);
		 }
	 }
}
