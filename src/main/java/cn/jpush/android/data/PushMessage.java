/*
 * Models one push message and moves it between several JSON shapes and the public
 * NotificationMessage type. Incoming text enters through fromPayload, parseMessage or parseFull;
 * fromPayload stores the whole payload in rawJson, which fillFromRaw, applyExtras and parseCommand
 * later parse again, so rawJson must be set before any of those three is called. applyExtras runs
 * fillFromRaw itself and then derives in-app banner fields, while parseCommand checks a numeric
 * command code and fills in-app fields from it. toJson writes the fields for storage, parseFull
 * reads that form back, and toNotificationMessage copies them out for delivery. Static maps keyed
 * by message id are shared by every instance: extractValue fills valueCache, which getCached
 * reads, and fromPayload fills tagCache.
 */
package cn.jpush.android.data;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import common.util.text.helper.StringHelper;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.helper.Logger;
import cn.jpush.android.helper.ReportHelper;
import cn.jpush.android.local.JPushConstants;
import cn.jpush.android.validate.AndroidUtils;
import cn.jpush.android.validate.DateUtils;
import cn.jpush.android.validate.PushUtils;

import java.io.LineNumberReader;
import java.io.Serializable;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushMessage implements Serializable {
   /**
    * A fixed serialVersionUID lets Java serialization accept instances written before a compatible
    * field change; altering it makes previously serialized instances fail to load with
    * InvalidClassException.
    */
   private static final long serialVersionUID = 8407025843324043625L;
   /**
    * Process-wide map from message id to the value extractValue reads from a payload; cacheValue
    * stores only non-empty keys and values, a second store for the same id replaces the first, and
    * getCached reads it.
    */
   private static HashMap valueCache = new HashMap<>();
   /**
    * Process-wide map from message id to the inAppMsgContent text that fromPayload reads; cacheTag
    * skips an empty id or empty text.
    */
   private static Map tagCache = new HashMap<>();
   private static HashMap spareCache = new HashMap<>();
   public String bigText;
   public String bigPicPath;
   public String inboxText;
   /**
    * priority and importance are computed by ManufacturerConfig from the notification JSON in
    * parseMessage and fillFromRaw, but parseFull and toJson treat them as plain stored ints.
    */
   public int priority;
   public int importance;
   public String category;
   public String extras;
   public String displayForeground;
   public String miscText;
   public String smallIcon;
   public String largeIcon;
   public String normalSmallIcon;
   public String deeplink;
   public int failedAction;
   public String failedLink;
   public String geofenceId;
   public long geofenceRadius;
   public String geofenceStatus;
   public boolean geofenceRepeat;
   public long geofenceExpiration;
   public double geofenceLongitude;
   public double geofenceLatitude;
   public String geofenceType;
   public String targetPkgName;
   public int sspFlag;
   public String sspWxAppId;
   public String sspWmOriginId;
   public int sspWmType;
   public String richPath;
   public String richTitle;
   public String webPagePath;
   public int richLevel;
   public int richFlag;
   /**
    * Boxed so that null can mean the badge key was absent: fillFromRaw sets null when the key is
    * missing, which differs from an explicit 0, and parseFull leaves it null unless its key
    * exists.
    */
   public Integer badgeCount;
   public String groupKey;
   public long sendTime;
   public String soundUri;
   public boolean isSilent;
   public boolean isVibrate;
   public long delayMillis;
   public String buttonText;
   public String developerArg0;
   public String clickAction;
   public String openUrl;
   public String dismissAction;
   public String extraLabel;
   /**
    * applyExtras reads this with a fallback of 10 when the key is absent; parseFull restores it
    * from storage with a fallback of 0.
    */
   public int retryDelay;
   public int retryCount;
   public String appId;
   public String extraJson;
   public int cardWidth;
   public int cardHeight;
   public int cardMargin;
   public String deliveryReport;
   public int sessionCount;
   public int sessionTotal;
   /**
    * Wall-clock milliseconds stamped by applyExtras and parseCommand when they run; parseFull
    * restores the stored value instead of stamping a new time.
    */
   public long receivedAt;
   /**
    * parseCommand fills this with Long.parseLong of a string value, so a non-numeric string makes
    * that parse return null; applyExtras fills it through DateUtils.parseTime instead.
    */
   public long expireAt;
   public long lastSeq;
   public long seqNumber;
   public String inAppShowTarget;
   public String routeUrl;
   public String inAppClickAction;
   /**
    * Set only by parseCommand for code 10, holding the title part and content part objects whose
    * text is copied into inAppMsgTitle and inAppMsgContentBody; toJson does not write these two
    * objects, so they are gone after a toJson and parseFull round trip.
    */
   public JSONObject extrasRoot;
   public JSONObject extrasAlt;
   public String bannerSubtitle;
   /**
    * Holds the command code accepted by parseCommand, or the fixed value 40 that applyExtras
    * assigns.
    */
   public int msgKind;
   /**
    * applyExtras sets 1; parseCommand sets the result of codeToType, which is 2, 3, 4 or -1.
    */
   public int platformType;
   public boolean isRepeat;
   public boolean isSpecialShow;
   public String bodyHtml;
   public String bodyUrl;
   public String appkey;
   public String msgId;
   public int notificationId;
   public int notificationFlag;
   public String contentTag;
   public String sourceUrl;
   /**
    * Full text of the incoming payload kept by fromPayload; fillFromRaw, applyExtras and
    * parseCommand each parse it again rather than keeping a parsed tree, and parseFull restores it
    * as a plain string.
    */
   public String rawJson;
   /**
    * parseMessage sets 3 for a rich notification and 4 for a nested non-rich one, unless the
    * payload carries its own value; fromPayload falls back to 3 when the key is missing.
    */
   public int shownType;
   /**
    * fromPayload sets this true only when the builder flag equals 1, and only then reads
    * builderId.
    */
   public boolean isValid;
   public int builderId;
   public String pushKind;
   public String nameTag;
   public String shortText;
   public String inAppExtras;
   /**
    * fillFromRaw reads this first and returns at once when it is non-zero, so the display fields
    * after it keep the values they had before the call.
    */
   public int resultCode;
   public boolean isReady;
   public int showMode;
   public String subTitle;
   public String notificationTitle;
   /**
    * toNotificationMessage hands over this same array object, not a copy, so later changes through
    * either reference are seen by both.
    */
   public JSONArray notificationTargetEvent;
   public String sourceName;
   public String notificationContent;
   public int notificationStyle;
   /**
    * Stays -1 unless parseFull finds a stored value, and that read also falls back to -1.
    */
   public int msgType = -1;
   public int notificationType = 0;
   /**
    * fillFromRaw falls back to -1 when its key is absent, while parseMessage and parseFull read it
    * without a fallback and so yield 0 for a missing key.
    */
   public int notificationAlertType = -1;
   public String notificationChannelId = "";
   public int shownFlag = 0;
   public boolean isWmDeepLink = false;
   public boolean isRichPush = false;
   public int richType = 0;
   /**
    * Resource strings for rich types 1 to 3, replaced by parseRichFields; toJson joins the list
    * into one string with a separator and parseFull splits it back.
    */
   public ArrayList showResourceList = new ArrayList<>();
   public String linkHost = "";
   public String linkPath = "";
   /**
    * Every parse casts an int to byte, keeping only the low eight bits: a stored 300 becomes 44
    * and 255 becomes -1.
    */
   public byte platform = 0;
   /**
    * These initial values hold only until parseFull runs: it assigns optInt, optDouble, optString
    * and optBoolean results without fallbacks, so a key missing from stored JSON gives 0, NaN, an
    * empty string or false instead; for example bannerWidth becomes NaN rather than 200.0.
    */
   public double bannerWidth = 200.0;
   public double bannerHeight = 200.0;
   public String inAppMsgContent = "";
   public String inAppMsgIcon = "";
   public String inAppMsgButtonText = "";
   public String inAppMsgTitle = "";
   public String inAppMsgContentBody = "";
   public int inAppMsgType = 1;
   public int inAppMsgShowType = 2;
   public int inAppMsgShowPos = 0;
   public int inAppLayout = 0;
   public int pushMode = 0;
   public int pushFlag = 0;
   public int pushSlot = 1;
   public int pushTarget = 0;
   public String pushTag = "";
   public int pushCount = 0;
   public long pushId = 0L;
   public int pushWindow = 0;
   public int pushTimeout = 0;
   public int pushRetry = 0;
   public int pushVersion = 1;
   public int pushSdkLevel = 1;
   public String pushSecret = Hbec65465._se_v1("").intern();
   public String pushKey;
   /**
    * Field initializers run in declaration order, so this chained assignment gives pushKey and
    * pushToken the same interned string right after pushSecret is set.
    */
   public String pushToken = pushKey = Hbec65465._se_v1("").intern();
   public int fontSizeTitle = 14;
   public int fontSizeBody = 14;
   public int fontSizeButton = 9;
   public int displaySeconds = 5;
   public float textScaleTitle = 1.0F;
   public float textScaleBody = 1.0F;
   public String fontFamily = "";
   public int alignment = 2;
   public int gravity = 2;
   public String bannerTitle = "";
   public String bannerText = "";
   public float bannerAlpha = 0.6F;
   public String bannerColor = "";
   public String bannerIcon = "";
   /**
    * applyExtras appends largeIcon here when it is non-empty, so calling it twice on one instance
    * adds the icon twice; parseFull replaces the whole list from a split string.
    */
   public ArrayList showResourceTags = new ArrayList<>();
   public int spareValue = 0;
   public int bannerMaxHeight = 180;
   public int inAppWidth = 0;
   public int inAppHeight = 0;
   public String inAppPosition = "";
   public String bodyLabel = "";
   public String lastLabel = "";
   /**
    * Elements must be Float: parseFull adds Float values and toJson iterates the list as
    * ArrayList<Float>, so an element of another type makes toJson return an empty string.
    */
   public ArrayList sizeRatios = new ArrayList<>();
   public int cardGravity = 0;
   public int cardPadding = 0;
   public float cardAlpha = -1.0F;
   public int sessionState = 1;
   public int sessionFlag = 1;

   /**
    * Turns a payload whose raw JSON holds a nested notification object into an in-app banner
    * message, mutating and returning the given instance. It returns null when that nested object
    * is missing or when any step throws, for example if rawJson is not parsable JSON; fields
    * assigned before the failure stay on the instance.
    */
   public static PushMessage applyExtras(Context context, PushMessage message) {
      try {
         // Only the nested object under one key is used; an absent or non-object value there makes
         // optJSONObject return null.
         JSONObject extrasObject = new JSONObject(message.rawJson)
               .optJSONObject(Hbec65465._se_v1("").intern());
         if (extrasObject == null) {
            return null;
         }
         // fillFromRaw must run first because the in-app title, content and the largeIcon read
         // below come from the fields it fills; if it stops early on a non-zero resultCode, this
         // method still continues with whatever those fields held.
         message.fillFromRaw(context);
         message.inAppMsgTitle = message.notificationTitle;
         message.inAppMsgContentBody = message.notificationContent;
         // Converted from seconds to milliseconds: a value of 8 gives 8000, and a missing key
         // gives the fallback 10, so 10000.
         message.pushTimeout = extrasObject.optInt(Hbec65465._se_v1("").intern(), 10) * 1000;
         message.bannerText = extrasObject.optString(Hbec65465._se_v1("").intern(), "");
         message.platformType = 1;
         // True only for the exact value 1; 0, 2 or a missing key all give false.
         message.isRepeat = extrasObject.optInt(Hbec65465._se_v1("").intern(), 0) == 1;
         message.inAppMsgShowPos = extrasObject.optInt(Hbec65465._se_v1("").intern(), 0);
         message.displaySeconds = extrasObject.optInt(Hbec65465._se_v1("").intern(), 5);
         String largeIcon = message.largeIcon;
         // Empty or null icons are skipped so no empty entry enters the tag list.
         if (!TextUtils.isEmpty(largeIcon)) {
            message.showResourceTags.add(largeIcon);
         }
         message.receivedAt = System.currentTimeMillis();
         // DateUtils.parseTime turns the text value into expireAt; the empty fallback is what it
         // receives when the key is absent.
         message.expireAt = DateUtils.parseTime(extrasObject.optString(Hbec65465._se_v1("").intern(), ""));
         message.retryDelay = extrasObject.optInt(Hbec65465._se_v1("").intern(), 10);
         message.pushWindow = extrasObject.optInt(Hbec65465._se_v1("").intern(), 1);
         // The kind and platform type set around here are fixed and do not depend on the payload.
         message.msgKind = 40;
         // Packs title, content and icon into a small JSON object stored as text in bannerColor;
         // JSONObject.put drops a key whose value is null, so a null icon leaves that key out
         // instead of storing null.
         JSONObject colorObject = new JSONObject();
         colorObject.put(Hbec65465._se_v1("").intern(), message.inAppMsgTitle);
         colorObject.put(Hbec65465._se_v1("").intern(), message.inAppMsgContentBody);
         colorObject.put(Hbec65465._se_v1("").intern(), largeIcon);
         message.bannerColor = colorObject.toString();
         return message;
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Builds a fresh message from a notification JSON in either of two layouts, a nested
    * notification object or the same keys at the top level. On success it marks the message ready
    * with resultCode 0 and the app's package name as appId; on any exception it logs, reports the
    * failure against source with the fixed code 996 and returns null.
    */
   public static PushMessage parseMessage(Context context, String json, String source) {
      String platformKey = Hbec65465._se_v1("").intern();
      PushMessage message = new PushMessage();
      try {
         JSONObject object = new JSONObject(json);
         // The id comes from a primary key, and a second key is tried only when the first yields
         // an empty string.
         if ((message.msgId = object.optString(Hbec65465._se_v1("").intern())).isEmpty()) {
            message.msgId = object.optString(Hbec65465._se_v1("").intern());
         }
         // extractValue also stores the value in valueCache under this id, so getCached can find
         // it later.
         message.contentTag = extractValue(message.msgId, object);
         message.platform = (byte) object.optInt(platformKey);
         // -1 marks an absent key; only a present value overrides the shownType chosen below.
         int shownTypeValue = object.optInt(Hbec65465._se_v1("").intern(), -1);
         JSONObject notificationObject = object.optJSONObject(Hbec65465._se_v1("").intern());
         String clickActionKey = Hbec65465._se_v1("").intern();
         String alertTypeKey = Hbec65465._se_v1("").intern();
         String channelIdKey = Hbec65465._se_v1("").intern();
         String extrasKey = Hbec65465._se_v1("").intern();
         String targetEventKey = Hbec65465._se_v1("").intern();
         String subTitleKey = Hbec65465._se_v1("").intern();
         String titleKey = Hbec65465._se_v1("").intern();
         String contentKey = Hbec65465._se_v1("").intern();
         String foregroundKey = Hbec65465._se_v1("").intern();
         // With a nested object every display field is read from it, and rich data and showMode
         // exist only in this layout; without it the same keys are read from the top level, and
         // sourceUrl is read as well.
         if (notificationObject != null) {
            message.notificationContent = notificationObject.optString(contentKey);
            message.notificationTitle = notificationObject.optString(titleKey);
            message.subTitle = notificationObject.optString(subTitleKey);
            message.extras = notificationObject.optString(extrasKey);
            message.notificationChannelId = notificationObject.optString(channelIdKey);
            message.displayForeground = notificationObject.optString(foregroundKey);
            message.notificationAlertType = notificationObject.optInt(alertTypeKey);
            // ManufacturerConfig computes priority and importance from the whole object rather
            // than from one key.
            message.priority = ManufacturerConfig.getLimit(notificationObject);
            message.importance = ManufacturerConfig.getVendorValue(notificationObject);
            message.displayForeground = notificationObject.optString(foregroundKey);
            message.clickAction = notificationObject.optString(clickActionKey);
            message.showMode = notificationObject.optInt(Hbec65465._se_v1("").intern(), 1);
            message.notificationTargetEvent = notificationObject.optJSONArray(targetEventKey);
            JSONObject richObject = notificationObject.optJSONObject(Hbec65465._se_v1("").intern());
            // A rich sub-object turns the message into a rich push parsed by parseRichFields with
            // shownType 3; without one shownType is 4 and richType -1 marks no rich content.
            if (richObject != null) {
               message.isRichPush = true;
               message.parseRichFields(richObject);
               message.shownType = 3;
            } else {
               message.shownType = 4;
               message.richType = -1;
            }
         } else {
            // The flat layout sets neither shownType nor showMode, so both stay 0 unless the
            // payload supplies the shownType key read above.
            message.notificationContent = object.optString(contentKey);
            message.notificationTitle = object.optString(titleKey);
            message.subTitle = object.optString(subTitleKey);
            message.notificationTargetEvent = object.optJSONArray(targetEventKey);
            message.extras = object.optString(extrasKey);
            message.notificationChannelId = object.optString(channelIdKey);
            message.displayForeground = object.optString(foregroundKey);
            message.notificationAlertType = object.optInt(alertTypeKey);
            message.priority = ManufacturerConfig.getLimit(object);
            message.importance = ManufacturerConfig.getVendorValue(object);
            message.displayForeground = object.optString(foregroundKey);
            message.platform = (byte) object.optInt(platformKey);
            message.sourceUrl = object.optString(Hbec65465._se_v1("").intern());
            message.clickAction = object.optString(clickActionKey);
         }
         // For example a payload value of 2 replaces the 3 or 4 chosen above; a missing key leaves
         // the earlier choice.
         if (shownTypeValue != -1) {
            message.shownType = shownTypeValue;
         }
         // These are set only after every read succeeded, so any message this method returns is
         // ready with resultCode 0.
         message.resultCode = 0;
         message.isReady = true;
         message.appId = context.getPackageName();
         return message;
      } catch (Throwable e) {
         String errorMessage = Hbec65465._se_v1("").intern() + e;
         Logger.e(Hbec65465._se_v1("").intern(), errorMessage);
         String reportMsgId;
         byte reportPlatform;
         // msgId may already have been read before the exception, so the report uses it and the
         // parsed platform when it is non-empty, and falls back to a fixed id with platform 0
         // otherwise.
         if (!TextUtils.isEmpty(message.msgId)) {
            reportMsgId = message.msgId;
            reportPlatform = message.platform;
         } else {
            reportMsgId = Hbec65465._se_v1("").intern();
            reportPlatform = 0;
         }
         ReportHelper.report(reportMsgId, source, reportPlatform, 996L, context);
         return null;
      }
   }

   /**
    * Reads message.rawJson as a command, fills in-app fields on the given message and returns it,
    * or returns null when the code is unknown, a required value is missing or malformed, or a
    * required URL is empty. The code, the two sequence values and the expiry string are required,
    * since getInt, getString and Long.parseLong throw on absence or bad format and the catch turns
    * that into null.
    */
   public static PushMessage parseCommand(PushMessage message) {
      String showPosKey = Hbec65465._se_v1("").intern();
      String popupKey = Hbec65465._se_v1("").intern();
      String bannerKey = Hbec65465._se_v1("").intern();
      String bodyKey = Hbec65465._se_v1("").intern();
      String targetsKey = Hbec65465._se_v1("").intern();
      String tag = Hbec65465._se_v1("").intern();
      try {
         JSONObject object = new JSONObject(message.rawJson);
         int code = object.getInt(Hbec65465._se_v1("").intern());
         // Only the six codes listed in isKnownCode pass; anything else is logged and rejected
         // before any field is changed.
         if (!isKnownCode(code)) {
            Logger.ke(tag, Hbec65465._se_v1("").intern() + code);
            return null;
         }
         // Only the first entry of the target array is kept.
         if (object.has(targetsKey)) {
            JSONArray targets = object.optJSONArray(targetsKey);
            if (targets.length() > 0) {
               message.inAppShowTarget = targets.optString(0);
            }
         }
         // Fields set from here on stay on the message even if a later step returns null, because
         // the instance is changed in place.
         message.receivedAt = System.currentTimeMillis();
         message.lastSeq = object.getInt(Hbec65465._se_v1("").intern());
         message.expireAt = Long.parseLong(object.getString(Hbec65465._se_v1("").intern()));
         message.seqNumber = object.getInt(Hbec65465._se_v1("").intern());
         // platformType is derived from the code's decimal text by codeToType, while msgKind keeps
         // the raw code.
         message.platformType = codeToType(code);
         message.msgKind = code;
         message.inAppExtras = object.optString(Hbec65465._se_v1("").intern());
         message.notificationTargetEvent = object.optJSONArray(Hbec65465._se_v1("").intern());
         boolean hasBody = object.has(bodyKey);
         String contentPartKey = Hbec65465._se_v1("").intern();
         String titlePartKey = Hbec65465._se_v1("").intern();
         String missingUrlMessage = Hbec65465._se_v1("").intern();
         String urlKey = Hbec65465._se_v1("").intern();
         String textKey = Hbec65465._se_v1("").intern();
         String durationKey = Hbec65465._se_v1("").intern();
         // For code 10 both the title part and content part objects are required, since
         // getJSONObject throws if either is absent, and their text is taken; code 11 requires a
         // non-empty URL read from the top-level object, not from the body.
         if (hasBody) {
            JSONObject bodyObject = object.getJSONObject(bodyKey);
            if (10 == code) {
               message.extrasRoot = bodyObject.getJSONObject(titlePartKey);
               message.extrasAlt = bodyObject.getJSONObject(contentPartKey);
               message.inAppMsgTitle = message.extrasRoot.optString(textKey);
               message.inAppMsgContentBody = message.extrasAlt.optString(textKey);
            }
            if (11 == code) {
               String url = object.getString(urlKey);
               if (TextUtils.isEmpty(url)) {
                  Logger.ke(tag, missingUrlMessage);
                  return null;
               }
               message.routeUrl = url;
            }
            // Durations arrive in milliseconds and are cut to whole seconds by integer division:
            // 3500 gives 3, and anything under 1000 gives 0.
            if (bodyObject != null && bodyObject.has(durationKey)) {
               message.displaySeconds = bodyObject.getInt(durationKey) / 1000;
            }
            if (bodyObject != null && bodyObject.has(showPosKey)) {
               message.inAppMsgShowPos = bodyObject.getInt(showPosKey);
            }
         }
         // A banner section requires a non-empty top-level URL whatever the code, and its
         // duration, if present, replaces one taken from the body.
         if (object.has(bannerKey)) {
            String url = object.getString(urlKey);
            if (TextUtils.isEmpty(url)) {
               Logger.ke(tag, missingUrlMessage);
               return null;
            }
            message.routeUrl = url;
            JSONObject bannerObject = object.getJSONObject(bannerKey);
            if (bannerObject != null && bannerObject.has(durationKey)) {
               message.displaySeconds = bannerObject.getInt(durationKey) / 1000;
            }
         }
         // A popup section needs the URL only for code 21; its title and content text, when
         // present, replace what the body gave for code 10.
         if (object.has(popupKey)) {
            if (21 == code) {
               String url = object.getString(urlKey);
               if (TextUtils.isEmpty(url)) {
                  Logger.ke(tag, missingUrlMessage);
                  return null;
               }
               message.routeUrl = url;
            }
            JSONObject popupObject = object.optJSONObject(popupKey);
            JSONObject titleObject = popupObject.optJSONObject(titlePartKey);
            if (titleObject != null) {
               message.inAppMsgTitle = titleObject.optString(textKey);
            }
            JSONObject contentObject = popupObject.optJSONObject(contentPartKey);
            if (contentObject != null) {
               message.inAppMsgContentBody = contentObject.optString(textKey);
            }
         }
         // The returned object is the same instance that was passed in.
         return message;
      } catch (Throwable e) {
         Logger.ke(tag, Hbec65465._se_v1("").intern() + e);
         return null;
      }
   }

   /**
    * Builds a message from a raw push payload and keeps the full text in rawJson for the later
    * parses. The id is taken from three keys in turn, falling back to defaultId. Exceptions are
    * logged and not rethrown: if the JSON itself fails to parse the result is null, but a failure
    * after that returns the partly filled message.
    */
   public static PushMessage fromPayload(String json, String appId, String appkey, long defaultId) {
      String tag = Hbec65465._se_v1("").intern();
      PushMessage message = null;
      try {
         JSONObject object = new JSONObject(json);
         message = new PushMessage();
         String messageId = object.optString(Hbec65465._se_v1("").intern(), "");
         if (TextUtils.isEmpty(messageId)) {
            messageId = object.optString(Hbec65465._se_v1("").intern(), "");
         }
         if (TextUtils.isEmpty(messageId)) {
            messageId = object.optString(Hbec65465._se_v1("").intern(), "");
         }
         if (TextUtils.isEmpty(messageId)) {
            // Only when all three keys are empty does the numeric default become the id, as its
            // decimal text: 12345 gives "12345", so msgId is never empty after this point.
            messageId = "" + defaultId;
         }
         Logger.d(tag, Hbec65465._se_v1("").intern() + messageId);
         message.msgId = messageId;
         message.appId = appId;
         message.appkey = appkey;
         // Both calls here also cache by id: extractValue fills valueCache, and cacheTag fills
         // tagCache with the content text just assigned to inAppMsgContent.
         message.contentTag = extractValue(messageId, object);
         cacheTag(messageId, message.inAppMsgContent = object.optString(Hbec65465._se_v1("").intern(), ""));
         // The builder id is read only when the flag is exactly 1; any other flag gives isValid
         // false and builderId 0 even if a builder value is present.
         int builderFlag = object.optInt(Hbec65465._se_v1("").intern(), 0);
         boolean useBuilder = true;
         if (builderFlag != 1) {
            useBuilder = false;
         }
         int builderValue = useBuilder
               ? object.optInt(Hbec65465._se_v1("").intern(), 0) : 0;
         message.isValid = useBuilder;
         message.builderId = builderValue;
         message.rawJson = json;
         // shownType falls back to 3 here when the key is missing.
         message.shownType = object.optInt(Hbec65465._se_v1("").intern(), 3);
         message.platform = (byte) object.optInt(Hbec65465._se_v1("").intern());
         message.notificationType = object.optInt(Hbec65465._se_v1("").intern(), 0);
         message.sourceUrl = object.optString(Hbec65465._se_v1("").intern(), "");
         message.pushKind = object.optString(Hbec65465._se_v1("").intern(), "");
         message.nameTag = object.optString(Hbec65465._se_v1("").intern(), "");
         message.shortText = object.optString(Hbec65465._se_v1("").intern(), "");
         message.inAppExtras = object.optString(Hbec65465._se_v1("").intern(), "");
      } catch (Throwable e) {
         // By this point message may already hold some fields; the method still returns it.
         StringHelper.logCause(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), tag);
      }
      return message;
   }

   /**
    * Returns the value of one key in the payload and caches it under messageId. An empty id or a
    * null object returns null without touching the cache; a missing key returns an empty string,
    * which cacheValue declines to store.
    */
   public static String extractValue(String messageId, JSONObject object) {
      if (!TextUtils.isEmpty(messageId) && object != null) {
         try {
            String value = object.optString(Hbec65465._se_v1("").intern(), "");
            Logger.d(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + value);
            cacheValue(messageId, value);
            return value;
         } catch (Throwable e) {
            return null;
         }
      }
      return null;
   }

   /**
    * HashMap.put replaces an earlier value for the same key, so the latest message stored under a
    * given id wins.
    */
   public static void cacheValue(String key, String value) {
      if (valueCache != null && !TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
         valueCache.put(key, value);
      }
   }

   /**
    * Fills the rich-push fields from a rich sub-object; parseMessage and fillFromRaw both call it.
    */
   private void parseRichFields(JSONObject object) {
      this.isRichPush = true;
      // Path and title are trimmed, so surrounding whitespace does not count when the path is
      // checked for being empty.
      this.richPath = object.optString(Hbec65465._se_v1("").intern(), "").trim();
      this.richTitle = object.optString(Hbec65465._se_v1("").intern(), "").trim();
      // A non-empty path that PushUtils.matchesPattern rejects gets a fixed prefix put in front
      // and is logged; an empty path or one that matches is left as it is.
      if (!TextUtils.isEmpty(this.richPath) && !PushUtils.matchesPattern(this.richPath)) {
         this.richPath = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(this.richPath).toString();
         String logMessage = StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(this.richPath).toString();
         Logger.i(Hbec65465._se_v1("").intern(), logMessage);
      }
      this.richType = object.optInt(Hbec65465._se_v1("").intern(), 0);
      this.richLevel = object.optInt(Hbec65465._se_v1("").intern(), 0);
      this.richFlag = object.optInt(Hbec65465._se_v1("").intern(), 0);
      int type = this.richType;
      // Only rich types 1, 2 and 3 replace showResourceList, through AndroidUtils.toStringList of
      // an array; for other types the list keeps its previous content.
      if (3 == type || 2 == type || 1 == type) {
         this.showResourceList = AndroidUtils.toStringList(object.optJSONArray(Hbec65465._se_v1("").intern()));
      }
      this.linkHost = object.optString(Hbec65465._se_v1("").intern(), "");
      this.linkPath = object.optString(Hbec65465._se_v1("").intern(), "");
   }

   /**
    * Exactly six command codes are accepted: 10, 11, 20, 21, 30 and 31.
    */
   private static boolean isKnownCode(int code) {
      return 10 == code || 11 == code || 20 == code || 21 == code || 31 == code || 30 == code;
   }

   /**
    * Maps a command code to a platform type by testing its decimal text against three prefixes in
    * order; the first match returns 2, 3 or 4, and no match returns -1, so order decides the
    * result if two prefixes could both match.
    */
   private static int codeToType(int code) {
      String text = String.valueOf(code);
      if (text.startsWith(Hbec65465._se_v1("").intern())) {
         return 2;
      }
      if (text.startsWith(Hbec65465._se_v1("").intern())) {
         return 3;
      }
      if (text.startsWith(Hbec65465._se_v1("").intern())) {
         return 4;
      }
      return -1;
   }

   /**
    * Reads the stored form written by toJson back into a new message, returning null if the text
    * is not JSON or if any unguarded step throws. Lookups use no fallbacks, so missing keys become
    * 0, an empty string, false or NaN, except msgType which falls back to -1. The two resource
    * lists are read in their own try blocks, so a bad list is logged and the default list kept
    * while the rest still loads.
    */
   public static PushMessage parseFull(String json) {
      String showTargetKey = Hbec65465._se_v1("").intern();
      String badgeKey = Hbec65465._se_v1("").intern();
      String separator = Hbec65465._se_v1("").intern();
      String extrasKey = Hbec65465._se_v1("").intern();
      String tag = Hbec65465._se_v1("").intern();
      try {
         JSONObject object = new JSONObject(json);
         PushMessage message = new PushMessage();
         message.msgType = object.optInt(Hbec65465._se_v1("").intern(), -1);
         message.appId = object.optString(Hbec65465._se_v1("").intern());
         message.appkey = object.optString(Hbec65465._se_v1("").intern());
         // msgId is assigned inside the call, so extractValue sees the stored id and caches the
         // extracted value under it in valueCache.
         message.contentTag = extractValue(message.msgId = object.optString(Hbec65465._se_v1("").intern()), object);
         message.notificationId = object.optInt(Hbec65465._se_v1("").intern());
         message.notificationFlag = object.optInt(Hbec65465._se_v1("").intern());
         message.sourceUrl = object.optString(Hbec65465._se_v1("").intern());
         // rawJson is stored as a string value, so the original payload text comes back unparsed
         // and can be read again by fillFromRaw or parseCommand.
         message.rawJson = object.optString(Hbec65465._se_v1("").intern());
         message.shownType = object.optInt(Hbec65465._se_v1("").intern());
         message.isValid = object.optBoolean(Hbec65465._se_v1("").intern());
         message.builderId = object.optInt(Hbec65465._se_v1("").intern());
         message.notificationType = object.optInt(Hbec65465._se_v1("").intern());
         message.pushKind = object.optString(Hbec65465._se_v1("").intern());
         message.nameTag = object.optString(Hbec65465._se_v1("").intern());
         message.shortText = object.optString(Hbec65465._se_v1("").intern());
         message.inAppExtras = object.optString(extrasKey);
         message.resultCode = object.optInt(Hbec65465._se_v1("").intern());
         message.isReady = object.optBoolean(Hbec65465._se_v1("").intern());
         message.showMode = object.optInt(Hbec65465._se_v1("").intern());
         message.notificationTitle = object.optString(Hbec65465._se_v1("").intern());
         message.subTitle = object.optString(Hbec65465._se_v1("").intern());
         message.notificationTargetEvent = object.optJSONArray(Hbec65465._se_v1("").intern());
         message.sourceName = object.optString(Hbec65465._se_v1("").intern());
         message.notificationContent = object.optString(Hbec65465._se_v1("").intern());
         message.notificationStyle = object.optInt(Hbec65465._se_v1("").intern());
         message.bigText = object.optString(Hbec65465._se_v1("").intern());
         message.bigPicPath = object.optString(Hbec65465._se_v1("").intern());
         message.inboxText = object.optString(Hbec65465._se_v1("").intern());
         message.priority = object.optInt(Hbec65465._se_v1("").intern());
         message.importance = object.optInt(Hbec65465._se_v1("").intern());
         message.category = object.optString(Hbec65465._se_v1("").intern());
         message.extras = object.optString(Hbec65465._se_v1("").intern());
         message.notificationAlertType = object.optInt(Hbec65465._se_v1("").intern());
         message.notificationChannelId = object.optString(Hbec65465._se_v1("").intern());
         message.displayForeground = object.optString(Hbec65465._se_v1("").intern());
         message.miscText = object.optString(Hbec65465._se_v1("").intern());
         message.smallIcon = object.optString(Hbec65465._se_v1("").intern());
         message.largeIcon = object.optString(Hbec65465._se_v1("").intern());
         message.normalSmallIcon = object.optString(Hbec65465._se_v1("").intern());
         message.deeplink = object.optString(Hbec65465._se_v1("").intern());
         message.failedAction = object.optInt(Hbec65465._se_v1("").intern());
         message.failedLink = object.optString(Hbec65465._se_v1("").intern());
         message.targetPkgName = object.optString(Hbec65465._se_v1("").intern());
         message.sspFlag = object.optInt(Hbec65465._se_v1("").intern());
         message.isRichPush = object.optBoolean(Hbec65465._se_v1("").intern());
         message.richPath = object.optString(Hbec65465._se_v1("").intern());
         message.richTitle = object.optString(Hbec65465._se_v1("").intern());
         message.webPagePath = object.optString(Hbec65465._se_v1("").intern());
         message.richLevel = object.optInt(Hbec65465._se_v1("").intern());
         message.richType = object.optInt(Hbec65465._se_v1("").intern());
         message.richFlag = object.optInt(Hbec65465._se_v1("").intern());
         try {
            String resources = object.optString(Hbec65465._se_v1("").intern());
            if (!TextUtils.isEmpty(resources)) {
               // String.split treats its argument as a regular expression and drops trailing empty
               // pieces, so the separator must match the way toJson joined the list.
               String[] parts = resources.split(separator);
               message.showResourceList = new ArrayList<>(Arrays.asList(parts));
            }
         } catch (Throwable e) {
            Logger.e(tag, Hbec65465._se_v1("").intern() + e);
         }
         message.linkHost = object.optString(Hbec65465._se_v1("").intern());
         message.linkPath = object.optString(Hbec65465._se_v1("").intern());
         message.platform = (byte) object.optInt(Hbec65465._se_v1("").intern());
         // badgeCount stays null when the key is absent; toJson omits the key for a null badge
         // because put with null removes it, so a null badge comes back as null.
         if (object.has(badgeKey)) {
            message.badgeCount = object.optInt(badgeKey);
         }
         message.groupKey = object.optString(Hbec65465._se_v1("").intern());
         message.sendTime = object.optLong(Hbec65465._se_v1("").intern());
         message.soundUri = object.optString(Hbec65465._se_v1("").intern());
         message.isSilent = object.optBoolean(Hbec65465._se_v1("").intern());
         message.isVibrate = object.optBoolean(Hbec65465._se_v1("").intern());
         message.delayMillis = object.optLong(Hbec65465._se_v1("").intern());
         // optDouble without a fallback yields NaN for a missing key, so a stored message lacking
         // these keys no longer carries the 200.0 defaults.
         message.bannerWidth = object.optDouble(Hbec65465._se_v1("").intern());
         message.bannerHeight = object.optDouble(Hbec65465._se_v1("").intern());
         message.buttonText = object.optString(Hbec65465._se_v1("").intern());
         message.developerArg0 = object.optString(Hbec65465._se_v1("").intern());
         message.clickAction = object.optString(Hbec65465._se_v1("").intern());
         message.openUrl = object.optString(Hbec65465._se_v1("").intern());
         message.dismissAction = object.optString(Hbec65465._se_v1("").intern());
         message.isWmDeepLink = object.optBoolean(Hbec65465._se_v1("").intern());
         message.sspWxAppId = object.optString(Hbec65465._se_v1("").intern());
         message.sspWmOriginId = object.optString(Hbec65465._se_v1("").intern());
         message.sspWmType = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppMsgButtonText = object.optString(Hbec65465._se_v1("").intern());
         message.inAppMsgIcon = object.optString(Hbec65465._se_v1("").intern());
         message.inAppMsgTitle = object.optString(Hbec65465._se_v1("").intern());
         message.inAppMsgContentBody = object.optString(Hbec65465._se_v1("").intern());
         message.inAppShowTarget = object.optString(showTargetKey);
         message.inAppClickAction = object.optString(Hbec65465._se_v1("").intern());
         message.inAppExtras = object.optString(extrasKey);
         message.inAppMsgType = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppMsgShowType = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppMsgShowPos = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppLayout = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppWidth = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppHeight = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppPosition = object.optString(Hbec65465._se_v1("").intern());
         message.pushMode = object.optInt(Hbec65465._se_v1("").intern());
         message.pushFlag = object.optInt(Hbec65465._se_v1("").intern());
         message.pushSlot = object.optInt(Hbec65465._se_v1("").intern());
         message.pushTarget = object.optInt(Hbec65465._se_v1("").intern());
         message.pushTag = object.optString(Hbec65465._se_v1("").intern());
         message.pushCount = object.optInt(Hbec65465._se_v1("").intern());
         message.pushId = object.optInt(Hbec65465._se_v1("").intern());
         message.pushWindow = object.optInt(Hbec65465._se_v1("").intern());
         message.pushTimeout = object.optInt(Hbec65465._se_v1("").intern());
         message.pushRetry = object.optInt(Hbec65465._se_v1("").intern());
         message.pushVersion = object.optInt(Hbec65465._se_v1("").intern());
         message.pushSdkLevel = object.optInt(Hbec65465._se_v1("").intern());
         message.pushSecret = object.optString(Hbec65465._se_v1("").intern());
         message.pushKey = object.optString(Hbec65465._se_v1("").intern());
         message.pushToken = object.optString(Hbec65465._se_v1("").intern());
         message.fontSizeTitle = object.optInt(Hbec65465._se_v1("").intern());
         message.fontSizeBody = object.optInt(Hbec65465._se_v1("").intern());
         message.fontSizeButton = object.optInt(Hbec65465._se_v1("").intern());
         message.displaySeconds = object.optInt(Hbec65465._se_v1("").intern());
         message.textScaleTitle = (float) object.optDouble(Hbec65465._se_v1("").intern());
         message.textScaleBody = (float) object.optDouble(Hbec65465._se_v1("").intern());
         message.fontFamily = object.optString(Hbec65465._se_v1("").intern());
         message.alignment = object.optInt(Hbec65465._se_v1("").intern());
         message.bannerMaxHeight = object.optInt(Hbec65465._se_v1("").intern());
         message.gravity = object.optInt(Hbec65465._se_v1("").intern());
         message.bannerSubtitle = object.optString(Hbec65465._se_v1("").intern());
         message.bannerTitle = object.optString(Hbec65465._se_v1("").intern());
         message.bannerText = object.optString(Hbec65465._se_v1("").intern());
         message.bannerAlpha = (float) object.optDouble(Hbec65465._se_v1("").intern());
         message.bannerColor = object.optString(Hbec65465._se_v1("").intern());
         message.bannerIcon = object.optString(Hbec65465._se_v1("").intern());
         message.msgKind = object.optInt(Hbec65465._se_v1("").intern());
         message.expireAt = object.optLong(Hbec65465._se_v1("").intern());
         message.retryDelay = object.optInt(Hbec65465._se_v1("").intern());
         message.retryCount = object.optInt(Hbec65465._se_v1("").intern());
         message.platformType = object.optInt(Hbec65465._se_v1("").intern());
         message.isRepeat = object.optBoolean(Hbec65465._se_v1("").intern());
         message.bodyHtml = object.optString(Hbec65465._se_v1("").intern());
         message.bodyUrl = object.optString(Hbec65465._se_v1("").intern());
         message.bodyLabel = object.optString(Hbec65465._se_v1("").intern());
         message.extraJson = object.optString(Hbec65465._se_v1("").intern());
         message.lastLabel = object.optString(Hbec65465._se_v1("").intern());
         message.cardWidth = object.optInt(Hbec65465._se_v1("").intern());
         message.cardHeight = object.optInt(Hbec65465._se_v1("").intern());
         message.cardMargin = object.optInt(Hbec65465._se_v1("").intern());
         // sizeRatios is replaced with a new list on each parse, left empty when the array is
         // missing.
         JSONArray ratios = object.optJSONArray(Hbec65465._se_v1("").intern());
         message.sizeRatios = new ArrayList<>();
         if (ratios != null) {
            for (int index = 0; index < ratios.length(); index++) {
               // getDouble throws for an element that is not a number, which ends the whole parse
               // through the outer catch and returns null.
               float ratio = (float) ratios.getDouble(index);
               message.sizeRatios.add(Float.valueOf(ratio));
            }
         }
         message.cardGravity = object.optInt(Hbec65465._se_v1("").intern());
         message.cardPadding = object.optInt(Hbec65465._se_v1("").intern());
         message.cardAlpha = (float) object.optDouble(Hbec65465._se_v1("").intern());
         message.inAppMsgContent = object.optString(Hbec65465._se_v1("").intern());
         message.isSpecialShow = object.optBoolean(Hbec65465._se_v1("").intern());
         try {
            String tags = object.optString(Hbec65465._se_v1("").intern());
            if (!TextUtils.isEmpty(tags)) {
               String[] parts = tags.split(separator);
               message.showResourceTags = new ArrayList<>(Arrays.asList(parts));
            }
         } catch (Throwable e) {
            Logger.e(tag, Hbec65465._se_v1("").intern() + e);
         }
         message.deliveryReport = object.optString(Hbec65465._se_v1("").intern());
         message.sessionState = object.optInt(Hbec65465._se_v1("").intern());
         message.sessionFlag = object.optInt(Hbec65465._se_v1("").intern());
         message.sessionCount = object.optInt(Hbec65465._se_v1("").intern());
         message.sessionTotal = object.optInt(Hbec65465._se_v1("").intern());
         message.inAppShowTarget = object.optString(showTargetKey);
         message.receivedAt = object.optLong(Hbec65465._se_v1("").intern());
         message.lastSeq = object.optInt(Hbec65465._se_v1("").intern());
         message.seqNumber = object.optInt(Hbec65465._se_v1("").intern());
         return message;
      } catch (Throwable e) {
         StringHelper.logThrowable(Hbec65465._se_v1("").intern(), e, tag);
         return null;
      }
   }

   /**
    * Stores content text by message id in tagCache, ignoring an empty key or empty value; a later
    * call with the same key replaces the earlier text.
    */
   public static void cacheTag(String key, String value) {
      if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
         tagCache.put(key, value);
      }
   }

   /**
    * Returns the value cached by extractValue for this id, or null when nothing was stored, since
    * HashMap.get gives null for a missing key; the empty-string result applies only if the map
    * itself is null.
    */
   public static String getCached(String key) {
      HashMap cache = valueCache;
      if (cache != null) {
         return (String) cache.get(key);
      }
      return "";
   }

   /**
    * Expects content made of two header lines followed by a JSON body and returns one string value
    * from that body. Empty content, fewer than two lines, a body shorter than two characters,
    * unparsable JSON or any other exception give null; a missing key in a valid body gives an
    * empty string.
    */
   public static String extractMessageBody(String content) {
      String tag = Hbec65465._se_v1("").intern();
      if (!TextUtils.isEmpty(content)) {
         try {
            LineNumberReader reader = new LineNumberReader(new StringReader(content));
            // The offset computed below counts one character per line break, so it assumes each
            // header line ends with a single newline character.
            String firstLine = reader.readLine();
            String secondLine = reader.readLine();
            // The first null check covers text with no line at all; the second covers text with
            // only one line.
            if (firstLine == null) {
               Logger.e(tag, Hbec65465._se_v1("").intern());
               return null;
            }
            if (secondLine == null) {
               Logger.e(tag, Hbec65465._se_v1("").intern());
               return null;
            }
            // the body starts after the two header lines and their line breaks
            int headerLength = firstLine.length() + secondLine.length() + 2;
            // For the lines ab and cd followed by the body {}, the header length is 2 + 2 + 2 = 6
            // and the total length 8 is greater than 7, so the body is parsed; a one-character
            // body fails this test and returns null.
            if (content.length() > headerLength + 1) {
               String body = content.substring(headerLength);
               String value = new JSONObject(body)
                     .optString(Hbec65465._se_v1("").intern(), "");
               Logger.d(tag, Hbec65465._se_v1("").intern() + value);
               return value;
            }
            Logger.d(tag, Hbec65465._se_v1("").intern());
            return null;
         } catch (Throwable e) {
            Logger.d(tag, StringHelper.newBuilder(Hbec65465._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
         }
      }
      return null;
   }

   /**
    * Creates a new KeyRecord from this message on each call.
    */
   public KeyRecord wrap() {
      return new KeyRecord(this);
   }

   /**
    * Reads the nested notification object from rawJson into the display fields of this instance. A
    * missing nested object, a null rawJson or any other exception is logged and leaves the fields
    * assigned so far in place; a non-zero result code stops the method right after storing
    * resultCode.
    */
   public void fillFromRaw(Context context) {
      String badgeKey = Hbec65465._se_v1("").intern();
      String richKey = Hbec65465._se_v1("").intern();
      String deeplinkKey = Hbec65465._se_v1("").intern();
      String tag = Hbec65465._se_v1("").intern();
      try {
         JSONObject object = new JSONObject(this.rawJson)
               .optJSONObject(Hbec65465._se_v1("").intern());
         // resultCode is stored before the check, so a caller can read why the remaining fields
         // were skipped.
         if ((this.resultCode = object.optInt(Hbec65465._se_v1("").intern(), 0)) != 0) {
            return;
         }
         // Any value of 1 or more counts as ready: 2 gives true, while 0 or a missing key gives
         // false.
         this.isReady = object.optInt(Hbec65465._se_v1("").intern(), 0) >= 1;
         this.showMode = object.optInt(Hbec65465._se_v1("").intern(), 1);
         this.notificationTitle = object.optString(Hbec65465._se_v1("").intern(), "");
         this.subTitle = object.optString(Hbec65465._se_v1("").intern(), "");
         this.sourceName = object.optString(Hbec65465._se_v1("").intern(), "");
         this.notificationContent = object.optString(Hbec65465._se_v1("").intern(), "");
         this.notificationStyle = object.optInt(Hbec65465._se_v1("").intern(), 0);
         this.bigText = object.optString(Hbec65465._se_v1("").intern(), "");
         this.bigPicPath = object.optString(Hbec65465._se_v1("").intern(), "");
         this.inboxText = object.optString(Hbec65465._se_v1("").intern(), "");
         this.extras = object.optString(Hbec65465._se_v1("").intern(), "");
         this.priority = ManufacturerConfig.getLimit(object);
         this.importance = ManufacturerConfig.getVendorValue(object);
         this.category = object.optString(Hbec65465._se_v1("").intern(), "");
         // -1 is the fallback when the key is absent, unlike parseMessage which yields 0.
         this.notificationAlertType = object.optInt(Hbec65465._se_v1("").intern(), -1);
         this.notificationChannelId = object.optString(Hbec65465._se_v1("").intern());
         this.displayForeground = object.optString(Hbec65465._se_v1("").intern());
         this.smallIcon = object.optString(Hbec65465._se_v1("").intern(), "");
         this.largeIcon = object.optString(Hbec65465._se_v1("").intern(), "");
         this.miscText = object.optString(Hbec65465._se_v1("").intern(), "");
         this.normalSmallIcon = object.optString(Hbec65465._se_v1("").intern(), "");
         // inAppMsgIcon is read with optString from the same key that is then read as an object;
         // when that value is an object, optString returns its JSON text, so inAppMsgIcon holds
         // that object serialized.
         this.inAppMsgIcon = object.optString(deeplinkKey);
         JSONObject deeplinkObject = object.optJSONObject(deeplinkKey);
         // The deeplink fields are assigned only when that object exists; otherwise they keep
         // their earlier values, which are null on a fresh instance.
         if (deeplinkObject != null) {
            this.deeplink = deeplinkObject.optString(Hbec65465._se_v1("").intern(), "");
            this.failedAction = deeplinkObject.optInt(Hbec65465._se_v1("").intern(), 0);
            this.failedLink = deeplinkObject.optString(Hbec65465._se_v1("").intern(), "");
            this.targetPkgName = deeplinkObject.optString(Hbec65465._se_v1("").intern(), "");
            this.sspFlag = deeplinkObject.optInt(Hbec65465._se_v1("").intern(), 0);
            this.sspWxAppId = deeplinkObject.optString(Hbec65465._se_v1("").intern(), "");
            this.sspWmOriginId = deeplinkObject.optString(Hbec65465._se_v1("").intern(), "");
            this.sspWmType = deeplinkObject.optInt(Hbec65465._se_v1("").intern(), 0);
         }
         // An empty title, including a missing one, is replaced by the app name from
         // PushUtils.getAppName; this runs after the title read, so it sees the payload's value.
         if (TextUtils.isEmpty(this.notificationTitle)) {
            Logger.dd(tag, Hbec65465._se_v1("").intern());
            this.notificationTitle = PushUtils.getAppName(context);
         }
         JSONObject richObject = object.optJSONObject(richKey);
         // isNull is true for both an absent key and an explicit JSON null, so rich parsing runs
         // only when the key holds an object.
         if (!object.isNull(richKey) && richObject != null) {
            parseRichFields(richObject);
         }
         // An absent key sets null rather than 0, clearing any badge left by an earlier call.
         if (object.has(badgeKey)) {
            this.badgeCount = object.optInt(badgeKey);
         } else {
            this.badgeCount = null;
         }
         this.clickAction = object.optString(Hbec65465._se_v1("").intern());
         this.openUrl = object.optString(Hbec65465._se_v1("").intern());
         this.dismissAction = object.optString(Hbec65465._se_v1("").intern());
         this.notificationTargetEvent = object.optJSONArray(Hbec65465._se_v1("").intern());
      } catch (Throwable e) {
         StringHelper.logFailure(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()), tag);
      }
   }

   public void setInAppClickAction(String inAppClickAction) {
      this.inAppClickAction = inAppClickAction;
   }

   /**
    * Copies the fields the public NotificationMessage needs into a new instance. Object fields
    * such as showResourceList and notificationTargetEvent are shared by reference, so changing the
    * list on one side changes it on the other.
    */
   public NotificationMessage toNotificationMessage() {
      NotificationMessage message = new NotificationMessage();
      message.appkey = this.appkey;
      message.msgId = this.msgId;
      message.notificationAlertType = this.notificationAlertType;
      message.notificationBigPicPath = this.bigPicPath;
      message.notificationBigText = this.bigText;
      message.notificationBuilderId = this.builderId;
      message.notificationCategory = this.category;
      message.notificationContent = this.notificationContent;
      message.notificationExtras = this.extras;
      message.notificationId = this.notificationId;
      message.notificationInbox = this.inboxText;
      message.notificationLargeIcon = this.largeIcon;
      message.notificationPriority = this.priority;
      message.notificationImportance = this.importance;
      message.notificationSmallIcon = this.smallIcon;
      message.notificationStyle = this.notificationStyle;
      message.notificationTitle = this.notificationTitle;
      message.notificationTargetEvent = this.notificationTargetEvent;
      message.appId = this.appId;
      message.notificationType = this.notificationType;
      message.developerArg0 = this.developerArg0;
      message.notificationChannelId = this.notificationChannelId;
      message.isRichPush = this.isRichPush;
      message.richType = this.richType;
      message._webPagePath = this.webPagePath;
      message.showResourceList = this.showResourceList;
      message.platform = this.platform;
      // The fields in this block are set under their own try, so if one assignment throws, the
      // failure is logged and the message is still returned with everything copied before it.
      try {
         message.deeplink = this.deeplink;
         message.failedAction = this.failedAction;
         message.failedLink = this.failedLink;
         message.targetPkgName = this.targetPkgName;
         message.displayForeground = this.displayForeground;
         message.sspWxAppId = this.sspWxAppId;
         message.sspWmOriginId = this.sspWmOriginId;
         message.sspWmType = this.sspWmType;
         message.isWmDeepLink = this.isWmDeepLink;
         message.inAppMsgTitle = this.inAppMsgTitle;
         message.inAppMsgContentBody = this.inAppMsgContentBody;
         message.inAppMsgType = this.inAppMsgType;
         message.inAppMsgShowType = this.inAppMsgShowType;
         message.inAppMsgShowPos = this.inAppMsgShowPos;
         message.inAppShowTarget = this.inAppShowTarget;
         message.inAppExtras = this.inAppExtras;
         message.inAppClickAction = this.inAppClickAction;
         // normalSmallIcon is copied only when the SDK version code is at least 408; below that
         // the target field is left unset.
         if (JPushConstants.SDK_VERSION_CODE >= 408) {
            message.notificationNormalSmallIcon = this.normalSmallIcon;
         }
      } catch (Throwable e) {
         StringHelper.logCause(e, StringHelper.newBuilder(Hbec65465._se_v1("").intern()),
               Hbec65465._se_v1("").intern());
      }
      return message;
   }

   /**
    * Writes the fields into one JSON object for storage, in the form parseFull reads back, and
    * returns its text or an empty string if anything throws. JSONObject.put removes a key whose
    * value is null, so null strings come back from parseFull as empty strings and a null
    * badgeCount stays absent.
    */
   public String toJson() {
      String platformTypeKey = Hbec65465._se_v1("").intern();
      String showTargetKey = Hbec65465._se_v1("").intern();
      String separator = Hbec65465._se_v1("").intern();
      String extrasKey = Hbec65465._se_v1("").intern();
      try {
         JSONObject object = new JSONObject();
         object.put(Hbec65465._se_v1("").intern(), this.msgType);
         object.put(Hbec65465._se_v1("").intern(), this.appId);
         object.put(Hbec65465._se_v1("").intern(), this.appkey);
         object.put(Hbec65465._se_v1("").intern(), this.msgId);
         object.put(Hbec65465._se_v1("").intern(), this.contentTag);
         object.put(Hbec65465._se_v1("").intern(), this.notificationId);
         object.put(Hbec65465._se_v1("").intern(), this.notificationFlag);
         object.put(Hbec65465._se_v1("").intern(), this.sourceUrl);
         object.put(Hbec65465._se_v1("").intern(), this.shownType);
         object.put(Hbec65465._se_v1("").intern(), this.isValid);
         object.put(Hbec65465._se_v1("").intern(), this.builderId);
         object.put(Hbec65465._se_v1("").intern(), this.notificationType);
         object.put(Hbec65465._se_v1("").intern(), this.pushKind);
         object.put(Hbec65465._se_v1("").intern(), this.rawJson);
         object.put(Hbec65465._se_v1("").intern(), this.nameTag);
         object.put(Hbec65465._se_v1("").intern(), this.shortText);
         object.put(extrasKey, this.inAppExtras);
         object.put(Hbec65465._se_v1("").intern(), this.resultCode);
         object.put(Hbec65465._se_v1("").intern(), this.isReady);
         object.put(Hbec65465._se_v1("").intern(), this.showMode);
         object.put(Hbec65465._se_v1("").intern(), this.notificationTitle);
         object.put(Hbec65465._se_v1("").intern(), this.subTitle);
         object.put(Hbec65465._se_v1("").intern(), this.notificationTargetEvent);
         object.put(Hbec65465._se_v1("").intern(), this.sourceName);
         object.put(Hbec65465._se_v1("").intern(), this.notificationContent);
         object.put(Hbec65465._se_v1("").intern(), this.notificationStyle);
         object.put(Hbec65465._se_v1("").intern(), this.bigText);
         object.put(Hbec65465._se_v1("").intern(), this.bigPicPath);
         object.put(Hbec65465._se_v1("").intern(), this.inboxText);
         object.put(Hbec65465._se_v1("").intern(), this.priority);
         object.put(Hbec65465._se_v1("").intern(), this.importance);
         object.put(Hbec65465._se_v1("").intern(), this.category);
         object.put(Hbec65465._se_v1("").intern(), this.extras);
         object.put(Hbec65465._se_v1("").intern(), this.notificationAlertType);
         object.put(Hbec65465._se_v1("").intern(), this.notificationChannelId);
         object.put(Hbec65465._se_v1("").intern(), this.displayForeground);
         object.put(Hbec65465._se_v1("").intern(), this.miscText);
         object.put(Hbec65465._se_v1("").intern(), this.smallIcon);
         object.put(Hbec65465._se_v1("").intern(), this.largeIcon);
         object.put(Hbec65465._se_v1("").intern(), this.normalSmallIcon);
         object.put(Hbec65465._se_v1("").intern(), this.deeplink);
         object.put(Hbec65465._se_v1("").intern(), this.failedAction);
         object.put(Hbec65465._se_v1("").intern(), this.failedLink);
         object.put(Hbec65465._se_v1("").intern(), this.targetPkgName);
         object.put(Hbec65465._se_v1("").intern(), this.sspFlag);
         object.put(Hbec65465._se_v1("").intern(), this.isRichPush);
         object.put(Hbec65465._se_v1("").intern(), this.richPath);
         object.put(Hbec65465._se_v1("").intern(), this.richTitle);
         object.put(Hbec65465._se_v1("").intern(), this.webPagePath);
         object.put(Hbec65465._se_v1("").intern(), this.richLevel);
         object.put(Hbec65465._se_v1("").intern(), this.richType);
         object.put(Hbec65465._se_v1("").intern(), this.richFlag);
         // Lists are stored as one joined string, which parseFull splits with the same separator.
         object.put(Hbec65465._se_v1("").intern(), AndroidUtils.join(this.showResourceList, separator));
         object.put(Hbec65465._se_v1("").intern(), this.linkHost);
         object.put(Hbec65465._se_v1("").intern(), this.linkPath);
         object.put(Hbec65465._se_v1("").intern(), this.platform);
         object.put(Hbec65465._se_v1("").intern(), this.badgeCount);
         object.put(Hbec65465._se_v1("").intern(), this.groupKey);
         object.put(Hbec65465._se_v1("").intern(), this.sendTime);
         object.put(Hbec65465._se_v1("").intern(), this.soundUri);
         object.put(Hbec65465._se_v1("").intern(), this.isSilent);
         object.put(Hbec65465._se_v1("").intern(), this.isVibrate);
         object.put(Hbec65465._se_v1("").intern(), this.delayMillis);
         object.put(Hbec65465._se_v1("").intern(), this.bannerWidth);
         object.put(Hbec65465._se_v1("").intern(), this.bannerHeight);
         object.put(Hbec65465._se_v1("").intern(), this.buttonText);
         object.put(Hbec65465._se_v1("").intern(), this.developerArg0);
         object.put(Hbec65465._se_v1("").intern(), this.clickAction);
         object.put(Hbec65465._se_v1("").intern(), this.openUrl);
         object.put(Hbec65465._se_v1("").intern(), this.dismissAction);
         object.put(Hbec65465._se_v1("").intern(), this.isWmDeepLink);
         object.put(Hbec65465._se_v1("").intern(), this.sspWxAppId);
         object.put(Hbec65465._se_v1("").intern(), this.sspWmOriginId);
         object.put(Hbec65465._se_v1("").intern(), this.sspWmType);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgButtonText);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgIcon);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgTitle);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgContentBody);
         object.put(showTargetKey, this.inAppShowTarget);
         object.put(Hbec65465._se_v1("").intern(), this.inAppClickAction);
         object.put(extrasKey, this.inAppExtras);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgType);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgShowType);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgShowPos);
         object.put(Hbec65465._se_v1("").intern(), this.inAppLayout);
         object.put(Hbec65465._se_v1("").intern(), this.inAppWidth);
         object.put(Hbec65465._se_v1("").intern(), this.inAppHeight);
         object.put(Hbec65465._se_v1("").intern(), this.inAppPosition);
         object.put(Hbec65465._se_v1("").intern(), this.pushMode);
         object.put(Hbec65465._se_v1("").intern(), this.pushFlag);
         object.put(Hbec65465._se_v1("").intern(), this.pushSlot);
         object.put(Hbec65465._se_v1("").intern(), this.pushTarget);
         object.put(Hbec65465._se_v1("").intern(), this.pushTag);
         object.put(Hbec65465._se_v1("").intern(), this.pushCount);
         object.put(Hbec65465._se_v1("").intern(), this.pushId);
         object.put(Hbec65465._se_v1("").intern(), this.pushWindow);
         object.put(Hbec65465._se_v1("").intern(), this.pushTimeout);
         object.put(Hbec65465._se_v1("").intern(), this.pushRetry);
         object.put(Hbec65465._se_v1("").intern(), this.pushVersion);
         object.put(Hbec65465._se_v1("").intern(), this.pushSdkLevel);
         object.put(Hbec65465._se_v1("").intern(), this.pushSecret);
         object.put(Hbec65465._se_v1("").intern(), this.pushKey);
         object.put(Hbec65465._se_v1("").intern(), this.pushToken);
         object.put(Hbec65465._se_v1("").intern(), this.fontSizeTitle);
         object.put(Hbec65465._se_v1("").intern(), this.fontSizeBody);
         object.put(Hbec65465._se_v1("").intern(), this.fontSizeButton);
         object.put(Hbec65465._se_v1("").intern(), this.displaySeconds);
         object.put(Hbec65465._se_v1("").intern(), this.textScaleTitle);
         object.put(Hbec65465._se_v1("").intern(), this.textScaleBody);
         object.put(Hbec65465._se_v1("").intern(), this.fontFamily);
         object.put(Hbec65465._se_v1("").intern(), this.alignment);
         object.put(Hbec65465._se_v1("").intern(), this.bannerMaxHeight);
         object.put(Hbec65465._se_v1("").intern(), this.gravity);
         object.put(Hbec65465._se_v1("").intern(), this.bannerSubtitle);
         object.put(Hbec65465._se_v1("").intern(), this.bannerTitle);
         object.put(Hbec65465._se_v1("").intern(), this.bannerText);
         object.put(Hbec65465._se_v1("").intern(), this.bannerAlpha);
         object.put(Hbec65465._se_v1("").intern(), this.bannerColor);
         object.put(Hbec65465._se_v1("").intern(), this.bannerIcon);
         object.put(Hbec65465._se_v1("").intern(), AndroidUtils.join(this.showResourceTags, separator));
         object.put(Hbec65465._se_v1("").intern(), this.msgKind);
         object.put(Hbec65465._se_v1("").intern(), this.expireAt);
         object.put(Hbec65465._se_v1("").intern(), this.retryDelay);
         object.put(Hbec65465._se_v1("").intern(), this.retryCount);
         object.put(platformTypeKey, this.platformType);
         object.put(Hbec65465._se_v1("").intern(), this.isRepeat);
         object.put(Hbec65465._se_v1("").intern(), this.isSpecialShow);
         object.put(Hbec65465._se_v1("").intern(), this.bodyHtml);
         object.put(Hbec65465._se_v1("").intern(), this.bodyUrl);
         object.put(Hbec65465._se_v1("").intern(), this.bodyLabel);
         object.put(Hbec65465._se_v1("").intern(), this.extraJson);
         object.put(Hbec65465._se_v1("").intern(), this.lastLabel);
         object.put(Hbec65465._se_v1("").intern(), this.cardWidth);
         object.put(Hbec65465._se_v1("").intern(), this.cardHeight);
         object.put(Hbec65465._se_v1("").intern(), this.cardMargin);
         // sizeRatios is written as a JSON array of numbers, the shape parseFull's getDouble loop
         // expects.
         JSONArray ratios = new JSONArray();
         for (Float ratio : (ArrayList<Float>) this.sizeRatios) {
            ratios.put(ratio.floatValue());
         }
         object.put(Hbec65465._se_v1("").intern(), ratios);
         object.put(Hbec65465._se_v1("").intern(), this.cardGravity);
         object.put(Hbec65465._se_v1("").intern(), this.cardPadding);
         object.put(Hbec65465._se_v1("").intern(), this.cardAlpha);
         object.put(Hbec65465._se_v1("").intern(), this.inAppMsgContent);
         object.put(Hbec65465._se_v1("").intern(), this.deliveryReport);
         object.put(Hbec65465._se_v1("").intern(), this.sessionState);
         object.put(Hbec65465._se_v1("").intern(), this.sessionFlag);
         object.put(Hbec65465._se_v1("").intern(), this.sessionCount);
         object.put(Hbec65465._se_v1("").intern(), this.sessionTotal);
         object.put(showTargetKey, this.inAppShowTarget);
         object.put(Hbec65465._se_v1("").intern(), this.receivedAt);
         object.put(Hbec65465._se_v1("").intern(), this.lastSeq);
         object.put(Hbec65465._se_v1("").intern(), this.seqNumber);
         // platformType and inAppShowTarget are each put twice under the same key; put replaces,
         // and the value is the same both times.
         object.put(platformTypeKey, this.platformType);
         return object.toString();
      } catch (Throwable e) {
         return "";
      }
   }

   /**
    * Builds a readable dump for logging, field by field in a fixed order ending with sessionState
    * and a closing brace; the storage form is produced by toJson, not by this method.
    */
   @Override
   public String toString() {
      StringBuilder builder = StringHelper.newBuilder(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, appId, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, appkey, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, msgId, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, contentTag, '\'', Hbec65465._se_v1("").intern());
      builder.append(notificationId);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(notificationFlag);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, sourceUrl, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, rawJson, '\'', Hbec65465._se_v1("").intern());
      builder.append(shownType);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(isValid);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(builderId);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(notificationType);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, pushKind, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, nameTag, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, shortText, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, inAppExtras, '\'', Hbec65465._se_v1("").intern());
      builder.append(resultCode);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(isReady);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(showMode);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, notificationTitle, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, subTitle, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, sourceName, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, notificationContent, '\'', Hbec65465._se_v1("").intern());
      builder.append(notificationStyle);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bigText, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bigPicPath, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, inboxText, '\'', Hbec65465._se_v1("").intern());
      builder.append(priority);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(importance);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, category, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, extras, '\'', Hbec65465._se_v1("").intern());
      builder.append(notificationAlertType);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, notificationChannelId, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, displayForeground, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, miscText, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, smallIcon, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, largeIcon, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, normalSmallIcon, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, deeplink, '\'', Hbec65465._se_v1("").intern());
      builder.append(failedAction);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, failedLink, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, targetPkgName, '\'', Hbec65465._se_v1("").intern());
      builder.append(sspFlag);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(isRichPush);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, richPath, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, richTitle, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, webPagePath, '\'', Hbec65465._se_v1("").intern());
      builder.append(richLevel);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(richType);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(richFlag);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(showResourceList);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, linkHost, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, linkPath, '\'', Hbec65465._se_v1("").intern());
      builder.append(platform);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(badgeCount);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, groupKey, '\'', Hbec65465._se_v1("").intern());
      builder.append(sendTime);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, soundUri, '\'', Hbec65465._se_v1("").intern());
      builder.append(isSilent);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(isVibrate);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(delayMillis);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(bannerWidth);
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(bannerHeight);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, buttonText, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, developerArg0, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, clickAction, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, openUrl, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, dismissAction, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, inAppMsgButtonText, '\'', Hbec65465._se_v1("").intern());
      builder.append(inAppMsgIcon);
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, fontFamily, '\'', Hbec65465._se_v1("").intern());
      builder.append(alignment);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(bannerMaxHeight);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(gravity);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bannerSubtitle, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bannerTitle, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bannerText, '\'', Hbec65465._se_v1("").intern());
      builder.append(bannerAlpha);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bannerColor, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bannerIcon, '\'', Hbec65465._se_v1("").intern());
      builder.append(msgKind);
      builder.append('\'');
      String label = Hbec65465._se_v1("").intern();
      builder.append(label);
      // extraLabel appears only in this dump; toJson does not write it and parseFull does not read
      // it.
      StringHelper.appendField(builder, extraLabel, '\'', label);
      builder.append(retryDelay);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(retryCount);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(platformType);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(receivedAt);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(isRepeat);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(isSpecialShow);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bodyHtml, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bodyUrl, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, bodyLabel, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, lastLabel, '\'', Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, extraJson, '\'', Hbec65465._se_v1("").intern());
      builder.append(sizeRatios);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(cardWidth);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(cardHeight);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      builder.append(cardMargin);
      builder.append('\'');
      builder.append(Hbec65465._se_v1("").intern());
      StringHelper.appendField(builder, inAppMsgContent, '\'', Hbec65465._se_v1("").intern());
      return builder.append(sessionState).append('\'').append('}').toString();
   }
}
