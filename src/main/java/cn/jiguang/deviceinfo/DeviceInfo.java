/*
 * Gathers device, build, app and account details into JSONObject payloads for callers to send or
 * store. getDeviceInfo is the main assembler. It reads a sticky battery Intent, ActivityManager
 * memory figures, StatFs storage figures, display metrics and emulator heuristics through the
 * private helpers below. The ActionPolicy limit checks decide whether the CPU ABI, memory and
 * secondary-storage groups are included. Most helpers return null when they fail, and Android's
 * JSONObject.put removes the mapping for a null value, so a failed reading drops its key instead
 * of writing a null.
 */
package cn.jiguang.deviceinfo;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.action.AppIdProvider;
import cn.jiguang.bridge.PushManager;
import cn.jiguang.capability.ActionPolicy;
import cn.jiguang.filelog.Logger2;
import cn.jiguang.orientation.OrientationHelper;
import cn.jiguang.orientation.OrientationType;
import cn.jiguang.session2.SessionHelper;
import cn.jiguang.util.NetworkUtils;
import cn.jiguang.util.PackageInfoHelper;
import cn.jiguang.util.ReceiverUtils;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds static helpers only and keeps no fields, so every call reads the device state afresh.
 */
public final class DeviceInfo {

	/**
	 * Returns a StatFs for an external files directory other than fileIn, or null when external
	 * storage is not ready or no such directory exists. Each failure path logs a different message
	 * before returning null.
	 */
	private static StatFs findStatFs(File fileIn, Context context) {
		String methodName = Hbec65465._se_v1("")
				.intern();
		File file = null;
		if (cn.jiguang.util.DeviceInfo.checkExternalStorageState()) {
			file = getAvailableExternalDir(fileIn, context);
			if (null != file) {
				return new StatFs(file.getPath());
			}
			Logger2.info(methodName, Hbec65465._se_v1("")
					.intern());
		} else {
			Logger2.info(methodName, Hbec65465._se_v1("")
					.intern());
		}

		return null;
	}

	/**
	 * Returns the charge as a percentage, or null when either extra is missing, since -1 is used
	 * as the not-present default. For example, level 45 with scale 100 gives 45.0, and level 3
	 * with scale 5 gives 60.0. The float casts prevent integer division, which would turn 3/5 into
	 * 0.
	 */
	private static Float getBatteryLevel(Intent intent) {
		try {
			int level = intent.getIntExtra(Hbec65465._se_v1("")
					.intern(), -1);
			int scale = intent.getIntExtra(Hbec65465._se_v1("")
					.intern(), -1);
			if (level == -1 || scale == -1) {
				return null;
			}
			return ((float) level / (float) scale) * 100.0f;
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
			return null;
		}
	}

	private static Long getTotalMem(ActivityManager.MemoryInfo mi) {
		return mi.totalMem;
	}

	/**
	 * Multiplies block size by block count as longs, so large volumes do not overflow int. For
	 * example, 4096 × 1,000,000 gives 4,096,000,000 bytes. Returns null and logs if StatFs throws.
	 */
	private static Long getTotalStorage(StatFs stat) {
		try {
			return getBlockSize(stat) * getBlockCount(stat);
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(
					methodName, Hbec65465._se_v1("").intern(), e);
			return null;
		}
	}

	/**
	 * 根据平台类型字段，提取平台类型
	 * 
	 * @param platform
	 *            平台类型字段
	 * @return 平台类型，为空或都不匹配的情况返回空字符串
	 */
	public static String getPlatformType(String platform) {
		// An empty or null input returns "" before any contains check runs, which avoids a
		// NullPointerException.
		if (TextUtils.isEmpty(platform))
			return "";

		// The checks run top to bottom and the first substring match wins. Reordering them can
		// change the result for inputs that contain more than one pattern.
		if (platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern())
				|| platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern())
				|| platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		if (platform.contains(Hbec65465._se_v1("").intern())
				|| platform.contains(Hbec65465._se_v1("").intern()))
			return Hbec65465._se_v1("").intern();

		return "";
	}

	/**
	 * Builds one entry object plus an array of two sub-entries. All three carry the same
	 * commonKey/commonValue pair and differ only in their entryKey value. Returns null if any put
	 * throws.
	 */
	public static JSONObject getPackageJson() {
		JSONObject appInfoJson = null;
		String commonValue = Hbec65465._se_v1("").intern();
		String commonKey = Hbec65465._se_v1("").intern();
		String entryKey = Hbec65465._se_v1("").intern();

		try {
			appInfoJson = new JSONObject();
			appInfoJson.put(entryKey, Hbec65465._se_v1("")
					.intern());
			appInfoJson.put(commonKey, commonValue);

			JSONArray subPackagesList = new JSONArray();

			JSONObject firstSubPackageJson = new JSONObject();
			firstSubPackageJson.put(entryKey, Hbec65465._se_v1("")
					.intern());
			firstSubPackageJson.put(commonKey, commonValue);
			subPackagesList.put(firstSubPackageJson);

			JSONObject secondSubPackageJson = new JSONObject();
			secondSubPackageJson.put(entryKey, Hbec65465._se_v1("")
					.intern());
			secondSubPackageJson.put(commonKey, commonValue);
			subPackagesList.put(secondSubPackageJson);

			appInfoJson.put(Hbec65465._se_v1("")
					.intern(), subPackagesList);
		} catch (JSONException e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
			return null;
		}

		return appInfoJson;
	}
	
	public static JSONObject getRomInfo(Context context) {
		try {
			JSONObject romJson = new JSONObject();
			// The pair supplies both a numeric value, stored as a decimal string, and a second
			// value stored as-is. Only a JSONException is caught here, so other failures propagate
			// to the caller.
			Pair<String, Long> pairs = AppIdProvider.getRomIdPair(context);
			
			romJson.put(Hbec65465._se_v1("")
					.intern(), Long.toString(pairs.second));
			romJson.put(Hbec65465._se_v1("")
					.intern(), PackageInfoHelper.getCachedPackageName(context));
			romJson.put(Hbec65465._se_v1("")
					.intern(), cn.jiguang.device2.DeviceInfoCache.getDeviceName(context));
			romJson.put("", PushManager.startTime);
			romJson.put("", pairs.first);
			
			return romJson;
		} catch (JSONException e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static long getBlockSize(StatFs stat) {
		// API 18 added the long-returning StatFs getters. Older releases fall back to the
		// deprecated int versions, which are widened to long here.
		if (Build.VERSION.SDK_INT >= 18) {
			return stat.getBlockSizeLong();
		}
		return getBlockSizeLegacy(stat);
	}

	/**
	 * Returns the first non-null directory whose absolute path does not contain fileIn's path.
	 * When fileIn is null or its path is empty, that is simply the first non-null directory. For
	 * example, if fileIn is the primary storage's files dir and dirs holds that dir plus a
	 * removable card's dir, the card's dir is returned. The result is null when every candidate is
	 * skipped or no directories exist.
	 */
	private static File getAvailableExternalDir(File fileIn, Context context) {
		File file = null;

		File[] dirs = getExternalFilesDirs(context);
		String path = null;
		if (null != dirs) {
			if (null != fileIn) {
				path = fileIn.getAbsolutePath();
			}
			for (File dir : dirs) {
				// Null entries are skipped because getExternalFilesDirs can return null for
				// storage that is not currently available.
				if (null != dir) {
					if (null != path && !path.isEmpty()
							&& dir.getAbsolutePath().contains(path)) {
						continue;
					} else {
						return dir;
					}
				}
			}
		} else {
			Logger2.info(Hbec65465._se_v1("")
					.intern(), Hbec65465._se_v1("")
					.intern());
		}

		return file;
	}

	private static Boolean isCharging(Intent intent) {
		try {
			int status = intent.getIntExtra(Hbec65465._se_v1("")
					.intern(), -1);
			// Only status values 1 and 2 count as charging. A missing extra yields -1 and
			// therefore false, while null is returned only when reading the Intent throws.
			return (status == 1 || status == 2);
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
			return null;
		}
	}

	private static String getCpuAbi() {
		return Build.CPU_ABI;
	}

	public static JSONObject getDeviceIdInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			String appKey = AppIdProvider.getAppKey(context);
			String rid = SessionHelper.getRegistrationId(context);
			// Joins app key, separator and registration ID into one string. Java string
			// concatenation writes "null" for a null key or ID instead of failing.
			json.put(Hbec65465._se_v1("").intern(),
					appKey + Hbec65465._se_v1("").intern() + rid);
			return json;
		} catch (JSONException e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private static int getBlockSizeLegacy(StatFs stat) {
		return stat.getBlockSize();
	}

	private static Float getBatteryTemperature(Intent intent) {
		try {
			int temp = intent.getIntExtra(Hbec65465._se_v1("")
					.intern(), -1);
			// A missing extra (-1) yields null. Otherwise the raw value is divided by ten, so 312
			// becomes 31.2. A genuine raw reading of -1 would also be reported as null.
			if (temp != -1) {
				return (float) temp / 10.0f;
			}
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static String getCpuAbi2() {
		return Build.CPU_ABI2;
	}

	public static JSONObject getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			// The ABI list is added only when ActionPolicy allows limit 1005. Limits 1016 and 1018
			// gate the memory block and the secondary-storage block the same way.
			if (ActionPolicy.getInstance().checkLimit(1005)) {
				json.put(Hbec65465._se_v1("")
						.intern(), getCpuAbis());
			}
			json.put(Hbec65465._se_v1("").intern(),
					cn.jiguang.device2.DeviceInfoCache.getDeviceName(context));
			json.put(Hbec65465._se_v1("")
					.intern(), cn.jiguang.util.DeviceInfo.getInstance()
					.getModel(context));
			json.put(Hbec65465._se_v1("")
					.intern(), cn.jiguang.util.DeviceInfo.getInstance()
					.getProduct(context));
			json.put(Hbec65465._se_v1("").intern(),
					getOperatorName(context));
			json.put(Hbec65465._se_v1("")
					.intern(), cn.jiguang.util.DeviceInfo.getInstance()
					.getCarrier(context));
			json.put(Hbec65465._se_v1("")
					.intern(), android.os.Build.ID);

			// The battery fields are written only when an Intent comes back. Each helper may still
			// return null, and that drops its key.
			Intent intent = getBatteryIntent(context);
			if (intent != null) {
				json.put(Hbec65465._se_v1("")
						.intern(), getBatteryLevel(intent));
				json.put(Hbec65465._se_v1("")
						.intern(), isCharging(intent));
				json.put(Hbec65465._se_v1("")
						.intern(), getBatteryTemperature(intent));
			}

			json.put(Hbec65465._se_v1("").intern(),
					NetworkUtils.getNetworkType(context));
			json.put(Hbec65465._se_v1("")
					.intern(), getOrientationType(context));

			json.put(Hbec65465._se_v1("").intern(),
					isEmulator(context));

			// 内存相关信息
			if (ActionPolicy.getInstance().checkLimit(1016)) {
				ActivityManager.MemoryInfo mi = getMemoryInfo(context);
				if (null != mi) {
					json.put(Hbec65465._se_v1("")
							.intern(), getTotalMem(mi));
					json.put(Hbec65465._se_v1("")
							.intern(), mi.availMem);
					json.put(Hbec65465._se_v1("")
							.intern(), mi.lowMemory);
				}
			}

			// Sdcard 相关信息
			File filesDir = context.getExternalFilesDir(null);
			if (null != filesDir) {
				StatFs stat = new StatFs(filesDir.getPath());
				json.put(Hbec65465._se_v1("")
						.intern(), getTotalStorage(stat));
				json.put(Hbec65465._se_v1("")
						.intern(), getAvailableStorage(stat));
			}
			// When filesDir is null, findStatFs receives null and falls back to the first
			// available external directory.
			if (ActionPolicy.getInstance().checkLimit(1018)) {
				StatFs availableFileDir = findStatFs(filesDir, context);
				if (null != availableFileDir) {
					json.put(Hbec65465._se_v1("")
							.intern(), getTotalSize(availableFileDir));
					json.put(Hbec65465._se_v1("")
							.intern(), getFreeStorage(availableFileDir));
				}
			}

			String mnIfo = cn.jiguang.util.DeviceInfo.getInstance().getManufacturerModel(context);
			if (!TextUtils.isEmpty(mnIfo)) {
				// The first part is put before the second is read. If the split yields only one
				// part, f[1] throws and the Throwable is swallowed, leaving only the first field
				// set.
				String[] f = mnIfo.split(Hbec65465._se_v1("")
						.intern());
				try {
					json.put(Hbec65465._se_v1("")
							.intern(), f[0]);
					json.put(Hbec65465._se_v1("")
							.intern(), f[1]);
				} catch (Throwable e) {
				}
			}

			DisplayMetrics displayMetrics = getDisplayMetrics2(context);
			if (null != displayMetrics) {
				json.put(Hbec65465._se_v1("")
						.intern(), displayMetrics.density);
				json.put(Hbec65465._se_v1("")
						.intern(), displayMetrics.densityDpi);
			}
			json.put(Hbec65465._se_v1("").intern(),
					cn.jiguang.util.DeviceInfo.getInstance().getScreenInfo(context));
			json.put(Hbec65465._se_v1("")
					.intern(), cn.jiguang.util.DeviceInfo.getInstance()
					.getRegion(context));
			json.put(Hbec65465._se_v1("").intern(),
					SessionHelper.getDeviceInfo(context));
			json.put(Hbec65465._se_v1("")
					.intern(), cn.jiguang.util.DeviceInfo.getInstance()
					.getTimezone(context));
			json.put("", SessionHelper.getNetworkInfo(context));
			// A JSONException in any put discards the whole object, and the method returns null
			// instead of a partial result.
			return json;
		} catch (JSONException e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static long getBlockCount(StatFs stat) {
		if (Build.VERSION.SDK_INT >= 18) {
			return stat.getBlockCountLong();
		}
		return getBlockCountLegacy(stat);
	}

	@SuppressWarnings("deprecation")
	private static JSONArray getCpuAbis() {
		JSONArray cpuAbis = new JSONArray();
		String[] arys;
		// API 21 offers the full supported-ABI list. Earlier releases only expose the primary and
		// secondary ABI fields, so a two-element array is built from them.
		if (Build.VERSION.SDK_INT >= 21) {
			arys = Build.SUPPORTED_ABIS;
		} else {
			arys = new String[] { getCpuAbi(), getCpuAbi2() };
		}

		for (String cpuAbi : arys) {
			cpuAbis.put(cpuAbi);
		}

		return cpuAbis;
	}

	/**
	 * Combines the build display ID, OS version, a fixed value, the SDK version and the
	 * manufacturer into one object, or returns null on a JSONException.
	 */
	public static JSONObject getBuildInfo(Context context) {
		try {
			JSONObject json = new JSONObject();

			// OS 的版本标识
			json.put(Hbec65465._se_v1("").intern(),
					android.os.Build.DISPLAY);
			json.put(Hbec65465._se_v1("")
					.intern(), cn.jiguang.util.DeviceInfo.getInstance().getOsVersion(context));
			json.put(Hbec65465._se_v1("").intern(),
					Hbec65465._se_v1("").intern());
			json.put(Hbec65465._se_v1("").intern(),
					cn.jiguang.device3.DeviceInfo.getInstance()
							.getSdkVersion(context));
			json.put(Hbec65465._se_v1("").intern(),
					cn.jiguang.util.DeviceInfo.getInstance().getManufacturer(context));
			return json;
		} catch (JSONException e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}
		return null;
	}

	@SuppressWarnings("deprecation")
	private static int getBlockCountLegacy(StatFs stat) {
		return stat.getBlockCount();
	}

	/**
	 * Fills a fresh MemoryInfo through ActivityManager.getMemoryInfo. Returns null and logs when
	 * the service lookup yields no manager or throws.
	 */
	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		String methodName = Hbec65465._se_v1("")
				.intern();
		String key = Hbec65465._se_v1("").intern();

		try {
			// 获取 ActivityManager
			ActivityManager am = (ActivityManager) context
					.getSystemService(Hbec65465._se_v1("")
							.intern());
			// 创建 memoryInfo 对象
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			if (null != am) {
				am.getMemoryInfo(mi);
				return mi;
			}
			Logger2.debug(key, methodName);
		} catch (Exception e) {
			Logger2.debugThrowable(key, methodName, e);
		}

		return null;
	}

	@SuppressWarnings("deprecation")
	private static long getAvailableBlocks(StatFs stat) {
		if (Build.VERSION.SDK_INT >= 18) {
			return stat.getAvailableBlocksLong();
		}
		return getAvailableBlocksLegacy(stat);
	}

	/**
	 * Passes a null receiver with a filter for a single action, so the returned Intent, if any, is
	 * used only as a snapshot of the current battery state.
	 */
	private static Intent getBatteryIntent(Context context) {
		Intent batteryIntent = ReceiverUtils.registerReceiver(context, null, new IntentFilter(Hbec65465._se_v1("")
				.intern()), null, null, false);
		return batteryIntent;
	}

	@SuppressWarnings("deprecation")
	private static int getAvailableBlocksLegacy(StatFs stat) {
		return stat.getAvailableBlocks();
	}

	/**
	 * Returns the first segment of the carrier string split by the separator, or the whole string
	 * when the separator does not occur. Returns null for an empty carrier or on error.
	 */
	private static String getOperatorName(Context context) {
		try {
			String operatorInfo = cn.jiguang.util.DeviceInfo.getInstance()
					.getCarrier(context);
			if (!TextUtils.isEmpty(operatorInfo)) {
				// A limit of -1 keeps trailing empty segments, so index 0 exists whenever the
				// string is non-empty.
				String[] operatorInfoNames = operatorInfo.split(Hbec65465._se_v1("")
						.intern(), -1);
				return operatorInfoNames[0];
			}
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}
		return null;
	}

	/**
	 * Maps the resource configuration's orientation through OrientationHelper. Returns null when
	 * no type matches, or when reading resources throws, because orientationType is still null at
	 * that point.
	 */
	private static OrientationType getOrientationType(Context context) {
		String methodName = Hbec65465._se_v1("")
				.intern();
		OrientationType orientationType = null;
		try {
			int configurationOrientation = context.getResources()
					.getConfiguration().orientation;
			orientationType = OrientationHelper.toOrientationType(configurationOrientation);
			if (null == orientationType) {
				Logger2.info(methodName, Hbec65465._se_v1("")
						.intern());
				return null;
			}
		} catch (Exception e) {
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}

		return orientationType;
	}

	/**
	 * Computes available blocks × block size, the same arithmetic as getFreeStorage. Both exist so
	 * the primary and secondary storage readings keep separate log messages.
	 */
	@SuppressWarnings("deprecation")
	private static Long getAvailableStorage(StatFs stat) {
		try {
			long blockSize = getBlockSize(stat);
			long availableBlocks = getAvailableBlocks(stat);
			return availableBlocks * blockSize;
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
			return null;
		}
	}

	/**
	 * Combines several heuristics with OR, so any single match marks the device as an emulator.
	 * Null is returned only if a check throws, which drops the key from the payload.
	 */
	private static Boolean isEmulator(Context context) {
		String prefix = Hbec65465._se_v1("").intern();
		try {
			// 硬件制造商和设备驱动
			boolean ret = Build.BRAND.startsWith(prefix)
					&& Build.DEVICE.startsWith(prefix)
					|| Build.FINGERPRINT.startsWith(prefix)
					|| Build.FINGERPRINT.startsWith(Hbec65465._se_v1("")
							.intern())
					|| Build.HARDWARE
							.contains(Hbec65465._se_v1("")
									.intern())
					|| Build.HARDWARE
							.contains(Hbec65465._se_v1("")
									.intern());

			String phoneType = cn.jiguang.util.DeviceInfo.getInstance()
					.getProduct(context);
			// 设备类型和运营商信息共用的检查关键字
			String sharedKeyword = Hbec65465._se_v1("").intern();
			// The product, model and carrier checks each run only when their value is non-empty,
			// which avoids calling contains on null.
			if (!TextUtils.isEmpty(phoneType)) {
				ret = ret
						|| phoneType.contains(Hbec65465._se_v1("")
								.intern())
						|| phoneType.contains(sharedKeyword)
						|| phoneType
								.contains(Hbec65465._se_v1("")
										.intern())
						|| phoneType
								.contains(Hbec65465._se_v1("")
										.intern())
						|| phoneType
								.contains(Hbec65465._se_v1("")
										.intern())
						|| phoneType
								.contains(Hbec65465._se_v1("")
										.intern())
						|| phoneType.contains(Hbec65465._se_v1("")
								.intern());
			}

			String model = cn.jiguang.util.DeviceInfo.getInstance()
					.getModel(context);
			if (!TextUtils.isEmpty(model)) {
				ret = ret
						|| model.contains(Hbec65465._se_v1("")
								.intern());
			}

			// 运营商
			String operatorInfo = cn.jiguang.util.DeviceInfo.getInstance()
					.getCarrier(context);
			// The carrier string reuses sharedKeyword from the product checks, so changing it
			// affects both groups.
			if (!TextUtils.isEmpty(operatorInfo)) {
				ret = ret
						|| operatorInfo.contains(sharedKeyword)
						|| operatorInfo.contains(Hbec65465._se_v1("")
								.intern())
						|| operatorInfo.contains(Hbec65465._se_v1("")
								.intern());
			}

			return ret;
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.warnThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}
		return null;
	}

	/**
	 * Same block-size × block-count product as getTotalStorage, applied to the secondary StatFs
	 * from findStatFs.
	 */
	@SuppressWarnings("deprecation")
	private static Long getTotalSize(StatFs stat) {
		try {
			long blockSize = getBlockSize(stat);
			long blockCount = getBlockCount(stat);
			return blockSize * blockCount;
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
			return null;
		}
	}

	@SuppressWarnings("deprecation")
	private static Long getFreeStorage(StatFs stat) {
		try {
			long blockSize = getBlockSize(stat);
			long availableBlocks = getAvailableBlocks(stat);
			return blockSize * availableBlocks;
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
			return null;
		}
	}

	/**
	 * Before API 19 only the primary external files dir exists, so it is wrapped in a one-element
	 * array. Null is returned when it is unavailable, and callers then log and give up.
	 */
	private static File[] getExternalFilesDirs(Context context) {
		if (Build.VERSION.SDK_INT >= 19) {
			return context.getExternalFilesDirs(null);
		}
		File file = context.getExternalFilesDir(null);
		if (null != file) {
			return new File[] { file };
		} else {
			return null;
		}
	}

	/**
	 * Returns the resource display metrics, or null when resources cannot be read. getDeviceInfo
	 * then omits the density fields.
	 */
	private static DisplayMetrics getDisplayMetrics2(Context context) {
		try {
			return context.getResources().getDisplayMetrics();
		} catch (Exception e) {
			String methodName = Hbec65465._se_v1("")
					.intern();
			Logger2.debugThrowable(methodName, Hbec65465._se_v1("")
					.intern(), e);
		}
		return null;
	}
}
