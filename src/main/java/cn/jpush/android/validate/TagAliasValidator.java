/*
 * Checks alias, tag and mobile number input before use. The int methods return 0 to accept and a
 * JPushInterface error code to reject. Each one treats null or empty input first, then applies
 * size limits, then requires the whole string to match a regular expression. The public static
 * patterns are compiled once when the class loads, while each method compiles its own pattern on
 * every call.
 */
package cn.jpush.android.validate;

import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import cn.jpush.android.api.JPushInterface;

import java.util.Set;
import java.util.regex.Pattern;

public class TagAliasValidator {

    public static final Pattern TAG_PATTERN;
    public static final Pattern ALIAS_PATTERN;

    public static final Pattern SEPARATOR_PATTERN;
    public static final Pattern COMBINED_PATTERN;

    public static final Pattern MOBILE_PATTERN;
    public static final Pattern EXTRA_PATTERN;


    static {
        // A pattern that fails to compile here makes class initialization fail, so the first use
        // of this class throws.
        TAG_PATTERN = Pattern.compile(Hbec65465._se_v1("").intern());

        ALIAS_PATTERN = Pattern.compile(Hbec65465._se_v1("").intern());


        SEPARATOR_PATTERN = Pattern.compile(Hbec65465._se_v1("").intern());
        // Built from the sources of TAG_PATTERN and SEPARATOR_PATTERN
        COMBINED_PATTERN = Pattern.compile(Hbec65465._se_v1("").intern() + TAG_PATTERN + Hbec65465._se_v1("").intern() + SEPARATOR_PATTERN + Hbec65465._se_v1("").intern());


        MOBILE_PATTERN = Pattern.compile(Hbec65465._se_v1("").intern());

        EXTRA_PATTERN = Pattern.compile(Hbec65465._se_v1("").intern());

    }

    public static boolean isValidTag(String s) {
        if (null == s) {
            return false;
        }

        // Null is rejected up front because a Matcher throws on null input, and matches() requires
        // the whole string to fit the pattern.
        return Pattern.compile(Hbec65465._se_v1("").intern()).matcher(s).matches();
    }


    // Returns 0 when the alias is absent or valid, otherwise an error code
    public static int validateAlias(String alias) {
        // An absent alias counts as accepted.
        if (null == alias || TextUtils.isEmpty(alias)) {
            return 0;
        }
        // Length is counted in bytes of the default charset, so 14 characters of three bytes each
        // (42 bytes) are rejected.
        if (alias.getBytes().length > 40) return JPushInterface.ErrorCode.TOO_LONG_ALIAS;

        return Pattern.compile(Hbec65465._se_v1("").intern()).matcher(alias).matches() ? 0 : JPushInterface.ErrorCode.INVALID_ALIAS;
    }


    // Returns 0 when the tags are absent or all valid, otherwise an error code
    public static int checkTags(Set set) {
        if (set == null || set.isEmpty()) {
            return 0;
        }

        // The count limit is checked before any element, so 1001 otherwise valid tags give
        // TOO_MANY_TAGS.
        if (set.size() > 1000) {
            return JPushInterface.ErrorCode.TOO_MANY_TAGS;
        }

        // A non-String element throws ClassCastException, and the first failing tag in iteration
        // order decides the error code.
        for (String tag : (Set<String>) set) {
            if (tag == null) {
                return JPushInterface.ErrorCode.INVALID_TAGS;
            }

            if (tag.getBytes().length > 40) {
                return JPushInterface.ErrorCode.TOO_LONG_TAGS;
            }

            if (!Pattern.compile(Hbec65465._se_v1("").intern())
                    .matcher(tag).matches())
                return JPushInterface.ErrorCode.INVALID_TAGS;
        }

        return 0;
    }

    // Returns 0 when the number is empty or valid, otherwise an error code
    public static int validateMobileNumber(final String data) {
        // Null or empty input is accepted without matching.
        if (TextUtils.isEmpty(data)) {
            return 0;
        } else {
            if (!Pattern.compile(Hbec65465._se_v1("").intern()).matcher(data).matches()) {
                return JPushInterface.ErrorCode.ERROR_CODE_INVALID_MOBILENUMBER;
            } else {
                return 0;
            }
        }
    }
}
