/*
 * Static helpers that hash text or bytes into hex, turn a Bundle into JSON or a map, test strings
 * against regexes, and call a static method found by reflection. The hash helpers turn text into
 * bytes in different ways: digestBytes and digestCharsHex keep the low 8 bits of each char,
 * digestUtf8Hex and digestString use a charset from the decoder, and md5Hex uses the platform
 * default. Hex text is built either by padding toHexString output per byte or by indexing a digit
 * table in appendHexByte. The only state filled in at run time is the pair of reflection cache
 * fields.
 */
package cn.jiguang.util;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;

import cn.jiguang.filelog.Logger2;

import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class CommonUtils {
	private final static SimpleDateFormat dateFormat = new SimpleDateFormat(
			StringDecoder._se_v1("").intern(), Locale.ENGLISH);
	
	/**
	 * reflectCall fills cachedClass and cachedMethod on first use and reuses them on every later
	 * call; a failed lookup leaves the field null, so the next call tries again.
	 */
	private static Class cachedClass = null;
	private static Method cachedMethod = null;
	/**
	 * Compiled once when the class loads and used by isValidTag with matches(), so the whole
	 * checked prefix must fit the pattern.
	 */
	private static Pattern prefixPattern = Pattern.compile(
			StringDecoder._se_v1("").intern());

	/**
	 * Passes an empty string as the fallback, so any reflection failure yields "".
	 */
	public static String reflectDefault(String className) {
		return reflectCall(className, "");
	}

	// Calls a static (String, String) -> String method found by reflection; returns the second argument on failure.
	public static String reflectCall(String className, String methodName) {
		try {
			if (cachedClass == null) {
				// If forName throws, the cache stays null and the catch returns methodName.
				cachedClass = Class.forName(StringDecoder._se_v1("").intern());
			}
			if (cachedMethod == null) {
				String name = StringDecoder._se_v1("").intern();
				Class[] paramTypes = new Class[]{String.class, String.class};
				cachedMethod = cachedClass.getMethod(name, paramTypes);
			}
			// Invoked with a null receiver, so the target must be static; a non-String result
			// makes the cast throw, which also falls back to methodName.
			String result = (String) cachedMethod.invoke((Object) null, className,
					methodName);
			return result;
		} catch (Throwable ignore) {
		}
		return methodName;
	}


	/**
	 * Returns the raw digest bytes, or null if the algorithm is missing or input is null, because
	 * the NullPointerException from toCharArray is caught as an Exception.
	 */
	public static byte[] digestBytes(String input){
		try {
			char[] charArray= input.toCharArray();
			byte byteArray[]=new byte[charArray.length];
			// Each char is narrowed to its low 8 bits, so characters above U+00FF lose their high
			// bits: U+0141 and U+0041 both become byte 0x41.
			for (int i=0;i<charArray.length;i++){
				byteArray[i]=(byte)charArray[i];
			}
			MessageDigest md = MessageDigest.getInstance(CryptoUtils.encodedStringOne);
			return md.digest(byteArray);
		} catch (Exception e) {
			return null;
		}
	}


	/**
	 * Uses the second algorithm from CryptoUtils, while the other digest helpers here use the
	 * first; on failure it logs and returns "" rather than null.
	 */
	public static String digestToHex(byte[] byteArray) {
        try {
            byte[] data = MessageDigest.getInstance(CryptoUtils.encodedStringTwo).digest(byteArray);
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                // Masking with 0xff maps the signed byte into 0..255, e.g. byte -1 becomes 255 and
                // prints as "ff" instead of "ffffffff".
                int tempValue = data[i] & 0xff;
                // toHexString gives a single digit for values below 16 (10 gives "a"), so a
                // decoded prefix is appended before such values.
                if (tempValue < 0x10) {
                    sb.append(StringDecoder._se_v1("").intern());
                }

                sb.append(Integer.toHexString(tempValue));

            }
            return sb.toString();
        } catch (Throwable e) {
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }





	/**
	 * Uses the same char narrowing as digestBytes and then hex-encodes inline; any Exception,
	 * including one from a null input, yields "".
	 */
	public static String digestCharsHex(String input) {
		try {
			MessageDigest md = MessageDigest.getInstance(CryptoUtils.encodedStringOne);
			char[] charArray= input.toCharArray();
			byte byteArray[]=new byte[charArray.length];
			for (int i=0;i<charArray.length;i++){
				byteArray[i]=(byte)charArray[i];
			}
			byte[] data = md.digest(byteArray);
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				int v = data[i] & 0xff;
				if (v < 16) {
					sb.append(StringDecoder._se_v1("").intern());
				}
				sb.append(Integer.toHexString(v));
			}
			return sb.toString();
		} catch (Exception e) {
			return "";
		}
	}

    /**
     * Unlike digestCharsHex, this encodes the text with a named charset before hashing, so
     * characters above U+00FF keep all their bits; any Throwable is logged and gives "".
     */
    public static String digestUtf8Hex(String input) {
        try {
            MessageDigest md = MessageDigest.getInstance(CryptoUtils.encodedStringOne);
            byte[] data = md.digest(input.getBytes(StringDecoder._se_v1("").intern()));
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < data.length; i++) {
                int v = data[i] & 0xff;
                if (v < 16) {
                    sb.append(StringDecoder._se_v1("").intern());
                }
                sb.append(Integer.toHexString(v));
            }
            return sb.toString();
        } catch (Throwable e) {
            Logger2.debug(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return "";
        }
    }





	public static String toHex(byte[] input) {
		// Null gives "" rather than null; the buffer is sized for two characters per byte.
		if (input == null) {
			return "";
		}

		StringBuffer sb = new StringBuffer(input.length * 2);

		for (int i = 0; i < input.length; i++) {
			appendHexByte(sb, input[i]);
		}

		return sb.toString();
	}

	/**
	 * Null, empty and whitespace-only strings all count as blank; " \t" trims to length 0 and
	 * returns true.
	 */
	public static boolean isBlank(String str) {
		if (str == null) {
			return true;
		}
		if (str.length() == 0) {
			return true;
		}
		int trimLen = str.trim().length();
		if (trimLen == 0) {
			return true;
		}
		return false;
	}

	/**
	 * Blank input returns "" before any compiling; otherwise the pattern is compiled again on each
	 * call and every match is deleted.
	 */
	public static String removeMatches(String value) {
		if (isBlank(value)) {
			return "";
		}
		Pattern p = Pattern.compile(StringDecoder._se_v1("").intern());
		Matcher m = p.matcher(value);
		return m.replaceAll("");

	}

	public static JSONObject bundleToJson(Bundle bundle) {
		JSONObject json = new JSONObject();
		if (bundle != null) {
			for (String key : bundle.keySet()) {
				Object value = bundle.get(key);
				try {
					// These boxed types go into the JSON unchanged; the empty branch keeps them
					// out of the conversions below.
					if (value instanceof String || value instanceof Integer || value instanceof Boolean
							|| value instanceof Double || value instanceof Float || value instanceof Long) {
					} else if (value instanceof Bundle) {
						// A nested Bundle becomes a nested JSONObject; anything else, including
						// arrays and null, is stored as String.valueOf text, so a null value
						// becomes "null".
						value = bundleToJson((Bundle) value);
					} else {
						value = String.valueOf(value);
					}
					// A put that throws, such as JSONObject refusing a NaN or infinite Double,
					// drops only that key, and the loop goes on.
					json.put(key, value);
				} catch (Exception e) {
				}

			}
		}
		return json;
	}


	/**
	 * Indexes a decoded digit table, which must hold at least 16 characters, by high and then low
	 * nibble; for (byte)0xAB, b >> 4 is -6 but & 0x0f gives 10, and b & 0x0f gives 11.
	 */
	private static void appendHexByte(StringBuffer sb, byte b) {
		String data = StringDecoder._se_v1("").intern();
		sb.append(data.charAt(b >> 4 & 0x0f)).append(data.charAt(b & 0x0f));
	}

	/**
	 * Copies values as they are, without the type conversion that bundleToJson does; an exception
	 * partway keeps the keys already copied.
	 */
	public static HashMap bundleToMap(Bundle bundle) {
		HashMap params = new HashMap();
		if (bundle != null) {
			try {
				for (String key : bundle.keySet()) {
					params.put(key, bundle.get(key));
				}
			} catch (Throwable e) {
			}
		}
		return params;
	}


	// Only the part before a single separator is matched; more than one separator is rejected.
	public static boolean isValidTag(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		String regex = StringDecoder._se_v1("").intern();
		// indexOf treats the decoded value as a literal substring, not a regex.
		int pos = value.indexOf(regex);
		if (pos >= 0) {
			int rpos = value.lastIndexOf(regex);
			if (pos != rpos) {
				return false;
			}
			// If the separator appears once at index 3, only characters 0..2 are checked; a
			// separator at index 0 leaves an empty string to match.
			value = value.substring(0, pos);
		}
		return prefixPattern.matcher(value).matches();
	}



	/**
	 * Returns true only when the separator occurs at least twice, found by comparing the first and
	 * last positions; zero or one occurrence gives false.
	 */
	public static boolean hasMultipleSeparators(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		String regex = StringDecoder._se_v1("").intern();
		int pos = value.indexOf(regex);
		if (pos == -1) {
			return false;
		}
		int rpos = value.lastIndexOf(regex);
		if (pos != rpos) {
			return true;
		}
		return false;
	}




	/**
	 * Compiles its pattern on every call and needs a whole-string match; null or empty input gives
	 * false, but any Throwable while compiling or matching returns true.
	 */
	public static boolean matchesFirstPattern(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			Pattern p = Pattern.compile(StringDecoder._se_v1("").intern());
			Matcher m = p.matcher(value);
			boolean matched = m.matches();
			return matched;
		} catch (Throwable e) {
			return true;
		}
	}

	/**
	 * Same steps as matchesFirstPattern with a different decoded pattern, including returning true
	 * when compiling or matching throws.
	 */
	public static boolean matchesSecondPattern(String value) {
		if (TextUtils.isEmpty(value)) {
			return false;
		}
		try {
			Pattern p = Pattern.compile(StringDecoder._se_v1("").intern());
			Matcher m = p.matcher(value);
			boolean matched = m.matches();
			return matched;
		} catch (Throwable e) {
			return true;
		}
	}

    /**
     * Null or empty input comes back unchanged; if encoding throws, the original text is returned,
     * and if digestToHex fails, the result is "".
     */
    public static String digestString(String input) {
        if (TextUtils.isEmpty(input)) {
            return input;
        }
        try {
            input = digestToHex(input.getBytes(StringDecoder._se_v1("").intern()));
        } catch (Throwable e) {
        }
        return input;
    }

    /**
     * Null or empty input gives null; getBytes without a charset uses the platform default, and
     * the hex comes from the toHex table rather than toHexString.
     */
    public static String md5Hex(String data) {
        if (data == null || "".equals(data)) {
            return null;
        }
        try {
            MessageDigest md = MessageDigest.getInstance(CryptoUtils.encodedStringOne);
            md.update(data.getBytes());
            return toHex(md.digest());
        } catch (Throwable e) {
            return null;
        }
    }

	public static byte[] toUtf8Bytes(String input) {
		// Null or empty input yields a zero-length array, not null.
		if (TextUtils.isEmpty(input)) {
			return new byte[0];
		}
		try {
			return input.getBytes(StringDecoder._se_v1("").intern());
		} catch (Throwable t) {
			String msg = StringHelper.builder(StringDecoder._se_v1("").intern())
					.append(t.getMessage()).toString();
			Logger2.errorQuiet(StringDecoder._se_v1("").intern(), msg);
			// After logging, falls back to the platform default charset.
			return input.getBytes();
		}
	}

	public static void swapFirstTwo(Context context, List list){
		// Does nothing unless the cached switch flag is on.
		if(!SwitchConfig.getCachedFlagG(context)){
			return;
		}
		if (list == null || list.size() < 2) {
			return;
		}
		// The first element must be a String or the cast throws ClassCastException; if it lacks
		// the decoded marker, it swaps places with the second element.
		String firstElement = (String) list.get(0);
		if (!firstElement.contains(StringDecoder._se_v1("").intern())) {
			Collections.swap(list, 0, 1);
		}
	}
}
