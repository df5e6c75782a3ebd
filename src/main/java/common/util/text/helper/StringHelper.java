/*
 * Gathers static helpers of three kinds: ones that start or extend StringBuilders, ones that join
 * strings with no separator, and thin wrappers over SharedPreferences and android.util.Log. Many
 * methods share a body and differ only in name. Every logging helper takes the tag as its last
 * argument and reorders the arguments for Log. Helpers that take a StringBuilder append to the
 * caller's builder instead of copying it.
 */
package common.util.text.helper;

import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;

/** The project's shared text and log helper. */
public final class StringHelper {

    /**
     * Private, so the class cannot be instantiated and its members are reached statically.
     */
    private StringHelper() {
    }

    // builder starts

    public static StringBuilder newBuilder(String s) {
        // Each single-argument builder factory returns a new StringBuilder holding the argument. A
        // null argument throws NullPointerException, because the StringBuilder(String) constructor
        // rejects it.
        return new StringBuilder(s);
    }

    public static StringBuilder newStringBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builderOf(String a, String b, String c) {
        // Parts are appended in order. Only the first must be non-null, and later nulls append the
        // text "null": builderOf("a", null, "c") gives "anullc".
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder builderOfParts(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder startBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder createBuilder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder builder(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newBuilderWith(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder startWith(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder startMessage(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder newMessage(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder wrap(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder wrapMessage(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder s(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder resolve(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder toTag(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder toText(String s) {
        return new StringBuilder(s);
    }

    public static StringBuilder format(String s) {
        return new StringBuilder(s);
    }

    public static String formatTag(String s) {
        // Returns its argument unchanged, with no builder and no formatting.
        return s;
    }

    public static String buildMessage(String s) {
        return s;
    }

    public static StringBuilder buildMessage(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder concatBuilder(String a, String b) {
        return new StringBuilder(a).append(b);
    }

    public static StringBuilder concatBuilder(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    public static StringBuilder concatToBuilder(String a, String b, String c) {
        return new StringBuilder(a).append(b).append(c);
    }

    // text

    public static String joinKey(String a, String b) {
        // Plain concatenation with no separator: joinKey("push", "id") gives "pushid", and a null
        // side becomes "null".
        return a + b;
    }

    public static String indexedKey(String key, int index) {
        // The index is appended in decimal: indexedKey("item", 3) gives "item3".
        return key + index;
    }

    public static String concat(String a, Object b) {
        return a + b;
    }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static String join(StringBuilder sb, String separator, String s) {
        // Appends to the caller's builder and returns its whole content, so repeated calls on one
        // builder accumulate: after "a", join(sb, ",", "b") returns "a,b" and sb keeps it.
        return sb.append(separator).append(s).toString();
    }

    public static String joinPath(String base, String path) {
        // No separator is inserted, so base must already end with one: joinPath("dir/", "f") gives
        // "dir/f".
        return base + path;
    }

    public static String formatPath(String dir, String name, String suffix) {
        return dir + name + suffix;
    }

    public static String extractName(String prefix, String path) {
        // Returns prefix followed by path, with no parsing of the path.
        return prefix + path;
    }

    public static String getNameBeforeDash(File file) {
        String name = file.getName();
        int index = name.indexOf('-');
        // Keeps the name up to the first dash: "app-1.2.jar" gives "app", "-x" gives "", and a
        // name with no dash comes back whole.
        return index < 0 ? name : name.substring(0, index);
    }

    public static String decode(String s, StringBuilder sb) {
        // Appends s to the caller's builder and returns the builder's full content, changing
        // nothing else.
        return sb.append(s).toString();
    }

    public static String appendMessage(StringBuilder sb, String a, String b) {
        // The builder is changed in place and its full content returned, so text that was already
        // in it leads the result.
        return sb.append(a).append(b).toString();
    }

    public static String appendToString(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String appendAndBuild(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static void appendField(StringBuilder sb, String value, char quote, String next) {
        // The quote character is placed after the value only, so the caller must have written the
        // opening one: value "x", quote '"' and next "," append x",.
        sb.append(value).append(quote).append(next);
    }

    public static void appendFields(StringBuilder sb, String value, char quote, String next) {
        sb.append(value).append(quote).append(next);
    }

    public static void appendQuoted(StringBuilder sb, String value, char quote, String next) {
        sb.append(value).append(quote).append(next);
    }

    public static void appendAll(StringBuilder sb, String value, char quote, String next) {
        sb.append(value).append(quote).append(next);
    }

    // preferences

    public static void putString(SharedPreferences prefs, String key, String value) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // the call does not block and write errors are not reported.
        prefs.edit().putString(key, value).apply();
    }

    public static void putStringApply(SharedPreferences prefs, String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    // log: message, throwable, tag

    public static void e(String msg, Throwable t, String tag) {
        // Message-first helpers reorder to Log's tag, message, throwable order, so swapping msg
        // and tag at a call site still compiles but logs under the wrong tag.
        Log.e(tag, msg, t);
    }

    public static void log(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    public static void logError(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    public static void logException(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    public static void logFailure(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    public static void logThrowable(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    public static void logThrowableTagged(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    public static void logThrowableWithPrefix(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    public static void logThrowableQuiet(String msg, Throwable t, String tag) {
        // The Quiet and Warn variants log at warning level instead of error level.
        Log.w(tag, msg, t);
    }

    public static void logWarn(String msg, Throwable t, String tag) {
        Log.w(tag, msg, t);
    }

    public static void reportThrowable(String msg, Throwable t, String tag) {
        Log.e(tag, msg, t);
    }

    // log: throwable, message, tag

    public static void logError(Throwable t, CharSequence msg, String tag) {
        // Throwable-first helpers accept any CharSequence, and String.valueOf turns a null message
        // into "null" before it reaches Log.
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logErrorMessage(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logErrorQuiet(Throwable t, CharSequence msg, String tag) {
        // Warning level, the same as logQuietWithError and logWarning.
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void logException(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logFailure(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logCause(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logThrowable(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logThrowableWithPrefix(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logBuilderException(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logBuilderFailure(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logWithError(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void logQuietWithError(Throwable t, CharSequence msg, String tag) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void logWarning(Throwable t, CharSequence msg, String tag) {
        Log.w(tag, String.valueOf(msg), t);
    }

    public static void appendAndLog(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void handleError(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void report(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void reportError(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void reportException(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void reportThrowableWithPrefix(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    public static void k(Throwable t, CharSequence msg, String tag) {
        Log.e(tag, String.valueOf(msg), t);
    }

    // log: prefix, value, tag

    public static void log(String prefix, String value, String tag) {
        // Prefix and value are joined with no separator at debug level: log("id=", "7", "T")
        // writes "id=7" under T, and a null value writes "id=null".
        Log.d(tag, prefix + value);
    }

    public static void logMessage(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logValue(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logAction(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }

    public static void logConcat(String prefix, String value, String tag) {
        Log.d(tag, prefix + value);
    }
}
