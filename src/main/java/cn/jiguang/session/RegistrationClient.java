/*
 * Builds, sends and parses the login and registration exchanges of a push session over a
 * SocketConnection, and also frames, encrypts and decodes packets for a UDP exchange.
 * registerSession2 and registerSession each gather app, device and network fields into strings,
 * build a packet with an id from nextSequenceId, encrypt and write it, wait up to 20 seconds for a
 * reply, then decode it and check its command number before reading the result code. Negative
 * return values mark local failures; any other value is the server's result code. buildAppInfo
 * sets the static sessionKey, which registerSession2 then reads on success. encryptPayload and
 * buildPacket produce frames with the header layout that decodePacket reads.
 */
package cn.jiguang.session;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import cn.jiguang.action.ConfigStore;
import cn.jiguang.action.RemoteConfig;
import cn.jiguang.action2.JReportHelper;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.device.ByteWriter;
import cn.jiguang.device.DeviceIdProvider;
import cn.jiguang.device.DeviceInfo;
import cn.jiguang.device.ErrorMessages;
import cn.jiguang.device.ReportRecord;
import cn.jiguang.deviceinfo2.DeviceInfoProvider;
import cn.jiguang.device2.DeviceInfoCollector;
import cn.jiguang.dispatch.ActionDispatcher;
import cn.jiguang.dispatch.ChannelException;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.internal.JConstants;
import cn.jiguang.params.PrefsHelper;
import cn.jiguang.params.Setting;
import cn.jiguang.protocol.CommandResponse;
import cn.jiguang.protocol.LoginResponse;
import cn.jiguang.protocol.PacketBuilder;
import cn.jiguang.protocol.PacketHeader;
import cn.jiguang.protocol.PacketReceiver;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.socket.SocketConnection;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.AndroidUtils;
import cn.jiguang.util.AppContextHolder;
import cn.jiguang.util.CommonUtils;
import cn.jiguang.util.CryptoUtils;
import cn.jiguang.util.HardwareInfo;
import cn.jiguang.util.IoUtils;
import cn.jiguang.util.NetworkUtils;

import common.util.text.helper.StringHelper;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.nio.ByteBuffer;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import org.json.JSONArray;
import org.json.JSONObject;

public class RegistrationClient {

  /**
   * Cached enabled flag. It is null until isEnabled or setEnabled first runs; after that,
   * isEnabled returns this value without rereading preferences.
   */
  private static AtomicBoolean sdkEnabled;
  /**
   * Set by buildAppInfo to the DeviceIdProvider id, and read by registerSession2 when it builds
   * the ReportRecord; it is null until buildAppInfo has run once.
   */
  private static String sessionKey;

  /**
   * Runs the exchange that expects reply command 0. Returns -2 when the write fails, -3 when the
   * read throws, -6 when no data arrives, -4 when the reply cannot be decoded or has another
   * command, and -5 when the result is 0 but appKey is blank or serverTime is zero. Otherwise it
   * returns the server result code.
   */
  public static int registerSession2(Context context, SocketConnection conn) {
    String appInfo = buildAppInfo(context);
    String deviceModel = DeviceInfo.get(context).appVersion;
    String extraInfo = buildExtraInfo(context);
    String networkInfo = buildNetworkInfo(context);
    long loginFlags = ActionDispatcher.getInstance().getRegFlags();
    String authToken = SessionHelper.getSessionToken(context);
    String tag = StringDecoder._se_v1("").intern();

    Logger2.debug(tag, StringDecoder._se_v1("").intern()
        + appInfo + StringDecoder._se_v1("").intern() + deviceModel + StringDecoder._se_v1("").intern() + extraInfo
        + StringDecoder._se_v1("").intern() + networkInfo + StringDecoder._se_v1("").intern() + loginFlags
        + StringDecoder._se_v1("").intern() + authToken);

    // The sequence id is taken and saved here, before any I/O, so a failed attempt still uses up
    // an id and a retry gets the next one.
    byte[] requestData = PacketBuilder.encryptPacket(context, PacketBuilder.buildLoginPacket(
        nextSequenceId(context), appInfo, deviceModel, extraInfo, networkInfo,
        loginFlags, authToken));

    String addressSeparator = StringDecoder._se_v1("").intern();
    String trafficTag = StringDecoder._se_v1("").intern();
    // Outgoing bytes are counted under a "host + separator + port" key before the write, so a
    // write that then fails is still counted.
    DataStatistics.getInstance().reportCount(conn.host + addressSeparator + conn.port, trafficTag, requestData.length);

    int writeResult = conn.write(requestData);
    if (writeResult != 0) {
      String msg = StringDecoder._se_v1("").intern();
      Logger2.errorFormatted(tag, msg);
      EventReporter.reportEvent(context, 1001, msg);
      return -2;
    }

    ByteBuffer responseBuffer = null;
    try {
      // Waits at most 20 * 1000 = 20000 ms for the reply.
      responseBuffer = conn.read(20 * 1000);
    } catch (ChannelException e) {
      String msg = StringDecoder._se_v1("").intern();
      Logger2.errorFormatted(tag, msg + e);
      EventReporter.reportEvent(context, 1002, msg + e);
      return -3;
    }

    if (responseBuffer == null) {
      String msg = StringDecoder._se_v1("").intern();
      Logger2.errorFormatted(tag, msg);
      EventReporter.reportEvent(context, 1005, msg);
      return -6;
    }

    Pair<PacketHeader, ByteBuffer> decodedPair = PacketReceiver.decode(context, responseBuffer.array(), "");

    // Only a fully decoded reply with command 0 is accepted; rejected replies are counted under a
    // different traffic tag from accepted ones.
    if (decodedPair == null || decodedPair.first == null || decodedPair.second == null || (decodedPair.first).command != 0) {
      String msg = StringDecoder._se_v1("").intern();
      Logger2.warnQuiet(tag, msg);
      EventReporter.reportEvent(context, 1003, msg);
      DataStatistics.getInstance().reportWithoutCount(conn.host + addressSeparator + conn.port, StringDecoder._se_v1("").intern(), responseBuffer.array().length);
      return -4;
    }

    DataStatistics.getInstance().reportWithoutCount(conn.host + addressSeparator + conn.port, trafficTag, responseBuffer.array().length);

    CommandResponse cmdResponse = new CommandResponse(decodedPair.first, decodedPair.second);
    Logger2.debug(tag, StringDecoder._se_v1("").intern() + cmdResponse);

    int resultCode = cmdResponse.resultCode;
    // The result code is saved for every accepted reply, including failure codes, before the code
    // branches on it.
    PrefsHelper.saveValues(context, Setting.registerResult().setData(Integer.valueOf(resultCode)));

    if (resultCode == 0) {
      long serverTime = cmdResponse.serverTime;
      String deviceId = cmdResponse.deviceId;
      String appKey = cmdResponse.appKey;
      String reportConfig = cmdResponse.extra;

      Logger2.infoFormatted(tag, StringDecoder._se_v1("").intern()
          + serverTime + StringDecoder._se_v1("").intern() + appKey + StringDecoder._se_v1("").intern()
          + reportConfig);

      // A zero result is still treated as a failure when these fields are missing, and none of the
      // reporting or caching below runs in that case.
      if (CommonUtils.isBlank(appKey) || 0 == serverTime) {
        Logger2.error(tag,
            StringDecoder._se_v1("").intern());
        return -5;
      }

      JReportHelper.sendString(context, reportConfig);
      JReportHelper.reportEvent(context, serverTime, deviceId, appKey);
      // This runs after the config string and event have been handed to JReportHelper, so the
      // cache is written only once both calls have returned.
      ConfigStore.cacheRecord(context, reportConfig, serverTime, deviceId, appKey);

      // sessionKey was refreshed by buildAppInfo at the start of this same call, so the record
      // carries the id gathered for this login.
      ReportRecord record = new ReportRecord()
          .setSessionId(sessionKey);
      record.load(context);

    } else if (10000 == resultCode) {
      String msg = StringDecoder._se_v1("").intern();
      EventReporter.reportEvent(context, 1004, msg);
    }

    return resultCode;
  }

  /**
   * Runs the exchange that expects reply command 1. Returns -1 when encryption yields nothing, -2
   * when the write fails, -3 when the read throws, -6 when no data arrives, and -4 for an
   * undecodable reply or a wrong command. Otherwise it returns the LoginResponse result code; on 0
   * it stores the response's requestId in JConstants.tcpSessionId.
   */
  public static int registerSession(Context context, SocketConnection conn) {
    String longKey = StringDecoder._se_v1("").intern();
    String doubleKey = StringDecoder._se_v1("").intern();
    long uid = SessionHelper.getUid(context);
    // A null hash is replaced by an empty string, so the packet builder never receives null for
    // this field.
    String registrationId = CommonUtils.md5Hex(SessionHelper.getRegistrationIdOrBackup(context));
    if (registrationId == null) {
      registrationId = "";
    }
    String deviceInfo = SessionHelper.getDeviceInfo(context);
    ActionDispatcher dispatcher = ActionDispatcher.getInstance();
    byte beforeLoginByte = dispatcher.getBeforeLoginByte(context);
    String sdkVersions = dispatcher.getLogSdkVersions();
    String tag = StringDecoder._se_v1("").intern();

    Logger2.infoFormatted(tag, StringDecoder._se_v1("").intern()
        + uid + StringDecoder._se_v1("").intern() + deviceInfo + StringDecoder._se_v1("").intern() + sdkVersions
        + StringDecoder._se_v1("").intern() + beforeLoginByte);

    short loginFlags = dispatcher.getLoginFlags();
    int networkType = NetworkUtils.getNetworkTypeCode(context);
    String deviceId = HardwareInfo.getHardwareType(context);

    // The limit values are used only when handleAction returns a Bundle. Missing doubles default
    // to 200.0 and a missing long to 0. Any exception while filling the JSON is swallowed, and
    // whatever entries were already put are kept.
    Object limitValue = cn.jiguang.device3.ActionDispatcher.handleAction(context, StringDecoder._se_v1("").intern(), null);
    JSONObject extraConfig = new JSONObject();
    try {
      if (limitValue instanceof Bundle) {
        Bundle bundle = (Bundle) limitValue;
        extraConfig.put(doubleKey, bundle.getDouble(doubleKey, 200.0));
        extraConfig.put(StringDecoder._se_v1("").intern(), bundle.getDouble(StringDecoder._se_v1("").intern(), 200.0));
        extraConfig.put(longKey, bundle.getLong(longKey));
      }
    } catch (Throwable t) {
    }

    // An empty object is sent as an empty string, not as "{}".
    String extraInfo = extraConfig.length() > 0 ? extraConfig.toString() : "";

    String locale = resolveCountry(context);
    // A null result becomes an empty string; any other result is upper-cased, so "cn" is sent as
    // "CN".
    locale = CommonUtils.removeMatches(String.format(Locale.ENGLISH, locale));
    if (locale == null) {
      locale = "";
    } else {
      locale = locale.toUpperCase();
    }

    String authToken = SessionHelper.getSessionToken(context);
    int modeValue = JReportHelper.mode;
    Logger2.debug(tag, StringDecoder._se_v1("").intern()
        + uid + StringDecoder._se_v1("").intern() + loginFlags + StringDecoder._se_v1("").intern() + networkType
        + StringDecoder._se_v1("").intern() + deviceId + StringDecoder._se_v1("").intern() + extraInfo
        + StringDecoder._se_v1("").intern() + locale + StringDecoder._se_v1("").intern() + authToken
        + StringDecoder._se_v1("").intern() + sdkVersions + StringDecoder._se_v1("").intern() + modeValue);
    Logger2.debugFormatted(tag, StringDecoder._se_v1("").intern() + locale);

    String configInfo = joinIds(dispatcher.buildInfoArray(context));
    Logger2.debug(tag, StringDecoder._se_v1("").intern() + configInfo);

    byte[] payload = PacketBuilder.buildRegisterPacket(
        nextSequenceId(context), uid, registrationId, deviceInfo, sdkVersions,
        loginFlags, beforeLoginByte, networkType, deviceId, extraInfo, locale,
        authToken, modeValue, 1, configInfo);

    // Masking with 0xFF prints the byte as its unsigned 8 bits: (byte) -127 becomes 0x81 and is
    // logged as "10000001", not as a sign-extended 32-bit string.
    Logger2.info(tag, StringDecoder._se_v1("").intern()
        + Integer.toBinaryString(beforeLoginByte & 0xFF));

    byte[] encrypted = PacketBuilder.encryptPacket(context, payload);
    // Stops before anything is written when encryption returns null or no bytes.
    if (encrypted == null || encrypted.length < 1) {
      EventReporter.reportEvent(context, 1100, StringDecoder._se_v1("").intern());
      return -1;
    }

    int writeResult = conn.write(encrypted);
    if (writeResult != 0) {
      EventReporter.reportEvent(context, 1101, StringDecoder._se_v1("").intern());
      return -2;
    }

    String addressSeparator = StringDecoder._se_v1("").intern();
    String trafficTag = StringDecoder._se_v1("").intern();
    // Unlike registerSession2, outgoing bytes are counted only after a successful write.
    DataStatistics.getInstance().reportCount(conn.host + addressSeparator + conn.port, trafficTag, encrypted.length);

    ByteBuffer responseBuffer = null;
    try {
      responseBuffer = conn.read(1000 * 20);
    } catch (ChannelException e) {
      Logger2.errorFormatted(tag, StringDecoder._se_v1("").intern() + e);
      EventReporter.reportEvent(context, 1102, StringDecoder._se_v1("").intern());
      return -3;
    }

    if (responseBuffer == null) {
      String msg = StringDecoder._se_v1("").intern();
      Logger2.errorFormatted(tag, msg);
      EventReporter.reportEvent(context, 1105, msg);
      return -6;
    }

    Pair<PacketHeader, ByteBuffer> decodedPair = PacketReceiver.decode(context, responseBuffer.array(), "");

    // Only command 1 is accepted here, which keeps a login-style reply (command 0) from being read
    // as a LoginResponse.
    if (decodedPair == null || decodedPair.first == null || decodedPair.second == null || ((PacketHeader) decodedPair.first).command != 1) {
      String errorMsg = StringDecoder._se_v1("").intern();
      Logger2.errorFormatted(tag, errorMsg);
      EventReporter.reportEvent(context, 1103, errorMsg);
      DataStatistics.getInstance().reportWithoutCount(conn.host + addressSeparator
          + conn.port, StringDecoder._se_v1("").intern(),
          responseBuffer.array().length);
      return -4;
    }

    DataStatistics.getInstance().reportWithoutCount(conn.host + addressSeparator + conn.port,
        trafficTag, responseBuffer.array().length);

    LoginResponse loginResponse = new LoginResponse(decodedPair.first, decodedPair.second);
    Logger2.debug(tag, loginResponse.toString());

    int resultCode = loginResponse.resultCode;
    // The login flag is saved for every accepted reply, whatever its result code.
    PrefsHelper.saveValues(context, Setting.loginFlag().setData(Integer.valueOf(loginResponse.flag)));

    if (resultCode == 0) {
      JConstants.tcpSessionId = loginResponse.requestId;
      // The timestamp is multiplied by 1000 before it is reported, so 5 becomes 5000, and 1000L
      // keeps the product in long arithmetic.
      long serverTime = loginResponse.timestamp * 1000L;
      JReportHelper.reportDuration(context, serverTime);

      int flagValue = loginResponse.flag;
      JReportHelper.reportInteger(context, flagValue);

      Logger2.infoQuiet(tag,
          StringDecoder._se_v1("").intern() + JConstants.tcpSessionId
              + StringDecoder._se_v1("").intern() + serverTime);
      Logger2.debugFormatted(tag,
          StringDecoder._se_v1("").intern() + SessionHelper.getRegistrationId(context));

      // The encoded uid line is written only on success and, inside logEncodedPayload, only for a
      // positive uid.
      logEncodedPayload(context, uid);

    } else {
      Logger2.warnQuiet(tag, StringDecoder._se_v1("").intern()
          + ErrorMessages.getMessage(resultCode));
      if (10000 == resultCode) {
        String msg = StringDecoder._se_v1("").intern();
        EventReporter.reportEvent(context, 1104, msg);
      }
    }

    return resultCode;
  }

  /**
   * Joins the array with a decoded separator, reading each element with optInt, so any element
   * that is not a number becomes 0: [3, "x", 7] gives "3", "0" and "7" joined by the separator. A
   * null or empty array gives "".
   */
  private static String joinIds(JSONArray jsonArray) {
    if (jsonArray == null || jsonArray.length() == 0) {
      return "";
    }

    StringBuilder sb = new StringBuilder();
    for (int i = 0; i < jsonArray.length(); i++) {
      if (i > 0) {
        sb.append(StringDecoder._se_v1("").intern());
      }
      sb.append(jsonArray.optInt(i));
    }
    return sb.toString();
  }

  /**
   * For a positive uid, encrypts its decimal text with PushManager.defaultKey and Base64-encodes
   * the result with flag 2 (NO_WRAP, so there are no line breaks) before writing it to the Android
   * log. It does nothing when the encryption returns an empty string.
   */
  private static void logEncodedPayload(Context context, long uid) {
    if (uid <= 0) {
      return;
    }
    String payload = StringHelper.concat("", uid);
    String encrypted = CryptoUtils.encryptText(payload, PushManager.defaultKey);
    if (!TextUtils.isEmpty(encrypted)) {
      String encoded = new String(Base64.encode(encrypted.getBytes(), 2));
      Log.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern()
          + encoded);
    }
  }

  /**
   * Saves the enabled flag to preferences only. It does not touch sdkEnabled, so an isEnabled
   * cache that is already filled keeps its old value.
   */
  public static void reportFlag(Context context, boolean enabled) {
    Logger2.debug(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + enabled);
    PrefsHelper.saveValues(context, Setting.enabledFlag().setData(Boolean.valueOf(enabled)));
  }

  /**
   * Clears the stored user id, password, both registration-id variants, key, token, secret and
   * both variants of user and connect state in one save, then clears server address, port and
   * config in a second save.
   */
  public static void reportStatus(Context context) {
    PrefsHelper.saveValues(context, Setting.userId().setData(null), Setting.userPassword().setData(null),
        Setting.registrationId(false).setData(null), Setting.registrationId(true).setData(null),
        Setting.registrationKey().setData(null), Setting.userToken().setData(null),
        Setting.userSecret().setData(null), Setting.userState(true).setData(null),
        Setting.userState(false).setData(null), Setting.connectState(true).setData(null),
        Setting.connectState(false).setData(null));
    Setting localSetting1 = Setting.serverAddress().setData(null);
    Setting localSetting2 = Setting.serverPort().setData(null);
    Setting localSetting3 = Setting.serverConfig().setData(null);
    PrefsHelper.saveValues(context, new Setting[]{localSetting1, localSetting2, localSetting3});
  }

  /**
   * Clears only the two connect-state entries and leaves identity and server settings in place.
   */
  public static void reportConfig(Context context) {
    PrefsHelper.saveValues(context, Setting.connectState(true).setData(null),
        Setting.connectState(false).setData(null));
  }

  public static void reportErrorCode(Context context, int errorCode) {
    reportErrorCodeWithLog(context, errorCode, true);
  }

  /**
   * With showLog, logs the code and its message and dispatches event 0 to listeners. Then code 11
   * does nothing more, 1012 clears stored state through reportStatus, 10001 uses a fixed text, and
   * 1005, 1006, 1008 and 1009 build a text from the package name or the device info. 1007 and any
   * other code only log and return. Only the built or fixed text is passed to notifyError.
   */
  public static void reportErrorCodeWithLog(Context context, int errorCode, boolean showLog) {
    String tag = StringDecoder._se_v1("").intern();
    if (showLog) {
      String errorMessage = ErrorMessages.getMessage(errorCode);
      Logger2.error(tag, StringDecoder._se_v1("").intern() + errorCode);
      if (!TextUtils.isEmpty(errorMessage)) {
        Logger2.errorFormatted(tag, StringDecoder._se_v1("").intern() + errorMessage);
      }
      ActionDispatcher.getInstance().dispatchEvent(context, 0, errorCode, errorMessage);
    }
    // The device info is fetched for every code, although only cases 1005, 1008 and 1009 append
    // it.
    String deviceInfo = SessionHelper.getDeviceInfo(context);
    if (errorCode != 11) {
      if (errorCode != 1012) {
        String apiMethod;
        if (errorCode != 10001) {
          String deviceInfoPrefix = StringDecoder._se_v1("").intern();
          String prefix = StringDecoder._se_v1("").intern();
          StringBuilder builder;
          String suffix;
          switch (errorCode) {
            case 1005:
              builder = StringHelper.startWith(prefix);
              builder.append(context.getPackageName());
              builder.append(StringDecoder._se_v1("").intern());
              builder.append(deviceInfo);
              suffix = StringDecoder._se_v1("").intern();
              break;
            case 1006:
              builder = StringHelper.startWith(prefix);
              builder.append(context.getPackageName());
              suffix = StringDecoder._se_v1("").intern();
              break;
            case 1007:
              Logger2.info(tag, StringDecoder._se_v1("").intern());
              return;
            case 1008:
              builder = StringHelper.concatBuilder(deviceInfoPrefix, deviceInfo);
              suffix = StringDecoder._se_v1("").intern();
              break;
            case 1009:
              builder = StringHelper.concatBuilder(deviceInfoPrefix, deviceInfo);
              suffix = StringDecoder._se_v1("").intern();
              break;
            default:
              Logger2.infoFormatted(tag, StringDecoder._se_v1("").intern() + errorCode);
              return;
          }
          apiMethod = builder.append(suffix).toString();
        } else {
          apiMethod = StringDecoder._se_v1("").intern();
        }
        // Runs for 10001 and for the four codes that build a text; the -1 argument is passed
        // unchanged.
        AndroidUtils.notifyError(context, apiMethod, -1);
      } else {
        reportStatus(context);
      }
    }
  }

  /**
   * Changes only the in-memory cache and does not persist it, unlike reportFlag; the value is lost
   * when the process restarts and isEnabled reads preferences again.
   */
  public static void setEnabled(boolean enabled) {
    Logger2.debug(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + enabled);
    if (sdkEnabled == null) {
      sdkEnabled = new AtomicBoolean(enabled);
    } else {
      sdkEnabled.set(enabled);
    }
  }

  /**
   * Requires preSeq to be exactly two characters and data to be non-empty, and throws
   * IllegalArgumentException otherwise. Layout: bytes 0-1 hold the total length, 2-3 preSeq, 4-7
   * seq, 8-9 payloadLength, and the data follows. Synchronized so that concurrent callers each
   * build their own frame in order.
   */
  private static synchronized byte[] buildPacket(String preSeq, int seq, byte[] data, boolean compressed, int payloadLength) {
    if (TextUtils.isEmpty(preSeq) || preSeq.length() != 2 || data == null || data.length == 0) {
      throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
    }
    ByteWriter writer = new ByteWriter(300);
    writer.writeU16(0);
    writer.writeBytes(preSeq.getBytes());
    writer.writeU32((long) seq);
    writer.writeU16(payloadLength);
    writer.writeBytes(data);
    // total length goes into the placeholder at the start
    writer.writeU16At(writer.size(), 0);
    // The flag byte overwrites byte 4, the high byte of seq: 0x10 uncompressed or 0x11 compressed.
    // For seq 0x00ABCDEF uncompressed, bytes 4-7 become 10 AB CD EF, the layout decodePacket reads
    // as flag and 24-bit seed.
    byte flag = (byte) (0x10 | (compressed ? 1 : 0));
    writer.writeU8At(flag, 4);
    return writer.toByteArray();
  }

  /**
   * Encodes the content as UTF-8, optionally compresses it, then AES-encrypts it with a key taken
   * from a new random id and an IV of that key's first 16 characters, so the encoded id must be at
   * least 16 characters long. The id travels in the header, which lets the receiver derive the
   * same key.
   */
  public static byte[] encryptPayload(String preSeq, String content) throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    byte[] contentBytes = CommonUtils.toUtf8Bytes(content);
    boolean compressed = false;

    try {
      byte[] compressedData = IoUtils.compress(contentBytes);
      // Compressed bytes are kept only when they are smaller: 500 bytes shrinking to 180 are used
      // with the flag set, while 20 bytes growing to 28 stay raw. A compression IOException also
      // leaves the raw bytes.
      if (compressedData.length < contentBytes.length) {
        contentBytes = compressedData;
        compressed = true;
      }
    } catch (IOException e) {
    }

    // payloadLength is the plaintext length after any compression, measured before encryption adds
    // padding.
    int payloadLength = contentBytes.length;
    int seq = CryptoUtils.nextRandomId();
    String seqStr = CryptoUtils.encodeLongToString(seq);
    byte[] encrypted = CryptoUtils.aesCrypt(contentBytes, seqStr, seqStr.substring(0, 16), true);

    return buildPacket(preSeq, seq, encrypted, compressed, payloadLength);
  }

  /**
   * The 6000 ms timeout applies to the receive, and a SocketTimeoutException reaches the caller. A
   * datagram longer than 1024 bytes is cut off by DatagramSocket, and the returned copy holds
   * exactly the bytes received.
   */
  public static byte[] sendAndReceive(DatagramSocket socket, DatagramPacket request) throws IOException {
    socket.setSoTimeout(6000);
    socket.send(request);
    byte[] buffer = new byte[1024];
    DatagramPacket responsePacket = new DatagramPacket(buffer, buffer.length);
    Logger2.debugQuiet(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
    socket.receive(responsePacket);
    int length = responsePacket.getLength();
    byte[] data = new byte[length];
    System.arraycopy(responsePacket.getData(), 0, data, 0, length);
    return data;
  }

  /**
   * Throws ChannelException 4 for null or empty input or a short header, and 5 when decryption
   * fails. A seed of 0 means the content is returned without decryption. Flag bit 0 triggers
   * decompression; a decompression failure is swallowed and the still-compressed bytes are
   * returned.
   */
  public static byte[] decodePacket(byte[] data) throws ChannelException {
    String decryptErrorMsg = StringDecoder._se_v1("").intern();
    long preSeqLong;
    int flag;
    byte[] content;

    if (data == null || data.length == 0) {
      String errorMsg = StringDecoder._se_v1("").intern();
      throw new ChannelException(4, errorMsg);
    }

    try {
      // header: two shorts, an int holding flags (top byte) and key seed (low 24 bits), one short
      ByteBuffer buf = ByteBuffer.wrap(data);
      buf.getShort();
      buf.getShort();
      int rawValue = buf.getInt();
      // The unsigned shift keeps the flag in 0-255: a top byte of 0x91 gives 145, not -111.
      flag = rawValue >>> 24;
      long seqLow = rawValue & 0xFFFFFF;
      preSeqLong = seqLow;
      // The payload-length field is skipped; everything after the 10-byte header is treated as
      // content.
      buf.getShort();
      content = new byte[buf.remaining()];
      buf.get(content, 0, content.length);
    } catch (Throwable t) {
      String errorPrefix = StringDecoder._se_v1("").intern();
      throw new ChannelException(4, errorPrefix + t.getMessage());
    }

    if (preSeqLong != 0) {
      String seqKey = CryptoUtils.encodeLongToString(preSeqLong);
      try {
        // Every exception from decryption, including the one thrown for a null result, is turned
        // into code 5 with the same message.
        byte[] decrypted = CryptoUtils.aesCrypt(content, seqKey, seqKey.substring(0, 16), false);
        if (decrypted == null) {
          throw new ChannelException(5, decryptErrorMsg);
        }
        content = decrypted;
      } catch (Exception e) {
        throw new ChannelException(5, decryptErrorMsg);
      }
    }

    if ((flag & 1) == 1) {
      try {
        content = IoUtils.decompress(content);
      } catch (IOException e) {
      }
    }

    return content;
  }

  /**
   * Synchronized and persisted so ids stay unique within the process and go on after a restart. A
   * stored -1 means no id yet, and a random start in 0-9999 is used. Even values step by 1 and odd
   * values by 2, so the result is always odd and in 1-9999: 9998 gives 9999, and 9999 gives 10001
   * % 10000 = 1.
   */
  public static synchronized long nextSequenceId(Context context) {
    boolean isEven;
    long baseSeq = (Long) PrefsHelper.getValue(context, Setting.sequenceId());
    if (baseSeq == -1) {
      int random = new SecureRandom().nextInt(10000);
      baseSeq = Math.abs(random);
    }
    isEven = baseSeq % 2L == 0;
    long nextSeq = baseSeq + (isEven ? 1 : 2);
    nextSeq %= 10000;
    PrefsHelper.saveValues(context, Setting.sequenceId().setData(Long.valueOf(nextSeq)));
    return nextSeq;
  }

  /**
   * Fills the cache on the first call from the saved flag, forced to false when RemoteConfig is
   * empty; a null context falls back to AppContextHolder. Any failure caches false, and every
   * later call returns false until setEnabled changes it.
   */
  public static synchronized boolean isEnabled(Context context) {
    try {
      if (sdkEnabled == null) {
        Setting settingKey = Setting.enabledFlag();
        Context targetContext = context != null ? context : AppContextHolder.getContext(null);
        boolean enabledValue = (Boolean) PrefsHelper.getValue(targetContext, settingKey);
        if (enabledValue && TextUtils.isEmpty(RemoteConfig.getConfig())) {
          enabledValue = false;
        }
        sdkEnabled = new AtomicBoolean(enabledValue);
        Logger2.debug(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern() + sdkEnabled.get());
      }
    } catch (Throwable t) {
      sdkEnabled = new AtomicBoolean(false);
      Logger2.warn(StringDecoder._se_v1("").intern(),
          StringDecoder._se_v1("").intern());
    }
    return sdkEnabled.get();
  }

  /**
   * Has the side effect of setting sessionKey. Joins four fields, in order: the id,
   * DeviceInfo.language, the package name and the device info. Blank fields are replaced by a
   * fallback so the field count stays fixed.
   */
  private static String buildAppInfo(Context context) {
    String sessionId = sessionKey = DeviceIdProvider.getId(context);
    DeviceInfo deviceInfo = DeviceInfo.get(context);
    String appVersion = deviceInfo.language;
    String fallback = StringDecoder._se_v1("").intern();
    String separator = StringDecoder._se_v1("").intern();
    return defaultIfEmpty(sessionId, fallback) + separator
        + defaultIfEmpty(appVersion, fallback)
        + separator + context.getPackageName()
        + separator + SessionHelper.getDeviceInfo(context);
  }

  /**
   * Only the first five fields go through defaultIfEmpty; the rest are joined as they are, so a
   * null one appears as "null". A separate decoded string, not the usual separator, joins
   * canonicalName and deviceCanonicalName.
   */
  private static String buildExtraInfo(Context context) {
    String regSdkVersions = ActionDispatcher.getInstance().getRegSdkVersions();
    Logger2.debug(StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern() + regSdkVersions);
    DeviceInfo deviceInfo = DeviceInfo.get(context);
    String imsi = deviceInfo.imsi;
    String miuiVersion = deviceInfo.miuiVersion;
    String currentStreet = deviceInfo.currentStreet;
    String oppoOsVersion = deviceInfo.oppoOsVersion;
    String networkInfo = SessionHelper.getNetworkInfo(context);
    String sdkVersions = regSdkVersions;
    String sceneInfo = deviceInfo.sceneInfo;
    String formattedTime = deviceInfo.formattedTime;
    String mobileId = deviceInfo.mobileId;
    String canonicalName = deviceInfo.canonicalName;
    String deviceCanonicalName = deviceInfo.deviceCanonicalName;
    String enabledState = "" + ConfigStore.getEnabledState(context);
    String fallback = StringDecoder._se_v1("").intern();
    String separator = StringDecoder._se_v1("").intern();
    return defaultIfEmpty(imsi, fallback) + separator + defaultIfEmpty(miuiVersion, fallback)
        + separator + defaultIfEmpty(currentStreet, fallback) + separator + defaultIfEmpty(oppoOsVersion, fallback)
        + separator + defaultIfEmpty(networkInfo, fallback) + separator + sdkVersions + separator + sceneInfo
        + separator + formattedTime + separator + mobileId + separator + canonicalName + StringDecoder._se_v1("").intern()
        + deviceCanonicalName + separator + enabledState;
  }

  /**
   * The terminal IP is replaced when it matches a decoded value, ignoring case. Phone-status
   * fields are read only when that JSON is not null, and the status lookup has its own catch, so a
   * failure there empties one field only. Any other exception makes the whole result "".
   */
  private static String buildNetworkInfo(Context context) {
    String separator = StringDecoder._se_v1("").intern();
    try {
      String terminalIp = DeviceInfo.get(context).terminalIp;
      boolean replaceIp = StringDecoder._se_v1("").intern().equalsIgnoreCase(terminalIp);
      String defaultEmpty = StringDecoder._se_v1("").intern();
      if (replaceIp) {
        terminalIp = defaultEmpty;
      }
      String hardwareType = HardwareInfo.getHardwareType(context);
      // hardwareTypeCode is read just after getHardwareType has run and leads the joined string.
      int hardwareTypeCode = HardwareInfo.hardwareTypeCode;
      String adId = DeviceInfo.get(context).adId;
      String ssid = DeviceInfo.get(context).ssid;
      String supportedOperators = AndroidUtils.getInstance().getSupportedOperators(context, "", false);
      String imei = "";
      String pixel = "";
      String mac = "";
      String creatorCode = "";
      String cellInfoJson = "";
      String dispatchedCode = "";

      JSONObject phoneStatusJson = DeviceInfoProvider.getPhoneStatus(context);
      if (phoneStatusJson != null) {
        Logger2.debug(StringDecoder._se_v1("").intern(),
            StringDecoder._se_v1("").intern() + phoneStatusJson.toString());
        imei = phoneStatusJson.optString(StringDecoder._se_v1("").intern(), "");
        pixel = phoneStatusJson.optString(StringDecoder._se_v1("").intern(), "");
        mac = phoneStatusJson.optString(StringDecoder._se_v1("").intern(), "");
        creatorCode = phoneStatusJson.optString(StringDecoder._se_v1("").intern(), "");
        cellInfoJson = phoneStatusJson.optString(StringDecoder._se_v1("").intern(), "");
      }

      try {
        JSONObject statusObject = DeviceInfoCollector.getStatus(context);
        if (statusObject != null) {
          String ro = statusObject.optString(StringDecoder._se_v1("").intern());
          dispatchedCode = ro;
        }
      } catch (Throwable t) {
        dispatchedCode = "";
      }

      return hardwareTypeCode + separator + defaultIfEmpty(hardwareType, defaultEmpty) + separator + defaultIfEmpty(adId, defaultEmpty) + separator + defaultIfEmpty(ssid, defaultEmpty) + separator
          + defaultIfEmpty(supportedOperators, defaultEmpty) + separator + defaultIfEmpty(terminalIp, defaultEmpty) + separator + defaultIfEmpty(imei, defaultEmpty) + separator + defaultIfEmpty(pixel, defaultEmpty)
          + separator + defaultIfEmpty(mac, defaultEmpty) + separator + defaultIfEmpty(creatorCode, defaultEmpty) + separator + defaultIfEmpty(cellInfoJson, defaultEmpty) + separator + defaultIfEmpty(dispatchedCode, defaultEmpty);
    } catch (Exception e) {
      return "";
    }
  }

  /**
   * Uses CommonUtils.isBlank, so the fallback is also used for values that isBlank treats as
   * blank, and not only for null.
   */
  private static String defaultIfEmpty(String value, String fallback) {
    return CommonUtils.isBlank(value) ? fallback : value;
  }

  /**
   * Order of precedence: JConstants.testCountry, then the saved country code, then
   * AndroidUtils.getCountryCode; an empty value at any step moves on to the next.
   */
  private static String resolveCountry(Context context) {
    String testCountry = JConstants.testCountry;
    if (!TextUtils.isEmpty(testCountry)) {
      return testCountry;
    }
    Object savedCountry = PrefsHelper.getValue(context, Setting.countryCode());
    String country = (String) savedCountry;
    return !TextUtils.isEmpty(country) ? country : AndroidUtils.getCountryCode(context);
  }
}
