/*
 * Describes one stored setting as a key string, a value string, a default data object and two
 * flags, cached and persistent. Every static factory builds a fresh instance with new: most take
 * key and value from StringDecoder, a group takes the key from the mutable defaultPrefix instead,
 * and a few derive the value from a caller argument or a boolean. For most factories the literal
 * or cast passed as data fixes its boxed runtime type as Boolean, Integer, Long or String. Flags
 * are set through the chainable markCached and markPersistent, and the public setters let callers
 * change key, value or data on an instance after it is returned.
 */
package cn.jiguang.params;

import apkmanager.stringen.v1.StringDecoder;

import common.util.text.helper.StringHelper;
import cn.jiguang.statistics.DataStatistics;
import cn.jiguang.util.CommonUtils;

/**
 * The type parameter T is not used by any field, because data is declared Object, so a return type
 * such as Setting<Boolean> does not limit what data can hold.
 */
public class Setting<T> {

	/**
	 * Package-private key identifying the setting; it is set by the constructor or setKey, and
	 * neither checks it for null.
	 */
	String key ;
	/**
	 * Second string of the setting; several factories compute it from a caller argument or a
	 * boolean rather than from one fixed decoded string.
	 */
	String value ;
	/**
	 * Default data object whose boxed runtime type follows the literal the factory passes: false
	 * gives Boolean, (int)0 gives Integer, (long)0 and 1000L * 3600L give Long, and string
	 * literals give String.
	 */
	Object data;

    /**
     * Key and value are assigned first and data is validated afterwards; if the check throws, the
     * constructor never returns, so no partly built instance reaches a caller.
     */
    public Setting(String key, String value, Object data) {

        this.key = key;
        this.value = value;
        // Null data is rejected with an IllegalArgumentException whose message comes from
        // StringDecoder; key and value get no such check.
        if(data == null){
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        this.data = data;
    }

	/**
	 * Both flags start false and are set only through markCached and markPersistent; no method in
	 * this class sets either one back to false.
	 */
	boolean cached;
	boolean persistent;

    /**
     * Sets cached and returns this same instance, so a factory can chain it directly after new, as
     * in new Setting(...).markCached().markPersistent(). It is final and package-private, so only
     * code in cn.jiguang.params can flag a setting this way.
     */
    final Setting markCached(){
        cached = true;
        return this;
    }

    /**
     * Same pattern as markCached, applied to the persistent flag. Calling it twice leaves the flag
     * true, and the order of the two mark calls gives the same result.
     */
    final Setting markPersistent(){
        persistent = true;
        return this;
    }

	/**
	 * Shared, mutable key used by the prefixed factories such as newZeroIntPrefixed and
	 * newPrefixedCached. It is read each time one of those factories runs, so a new assignment
	 * affects only settings created afterwards; settings built earlier keep the key they were
	 * given.
	 */
	public static String defaultPrefix = "" ;

    /**
     * Each call returns a distinct instance, so changing one result through setData or a setter
     * never affects another. Because the decoder output is interned, repeated calls can share the
     * same key String reference and compare equal with ==.
     */
    public static Setting newFalseFlag(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    /**
     * Chaining markCached then markPersistent gives a Long 0 default with both flags true. Note
     * that (long)0 boxes to Long, and Long 0 is not equal to Integer 0 under equals().
     */
    public static Setting newZeroLongCached(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0).markCached().markPersistent();
    }

    public static Setting newEmptyCachedPersistent(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached().markPersistent();
    }

    /**
     * Long 0 default with only the cached flag set; persistent stays false.
     */
    public static Setting newZeroLongCachedB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0).markCached();
    }

    /**
     * String default with both the cached and persistent flags set.
     */
    public static Setting newEmptyCachedPersistentB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached().markPersistent();
    }

    /**
     * String default with only the cached flag set.
     */
    public static Setting newEmptyCached(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached();
    }

    /**
     * The (int)-1 cast boxes to Integer -1, not Long -1 as in newMinusOneLong, and the setting is
     * flagged cached.
     */
    public static Setting newMinusOneIntCached(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)-1).markCached();
    }

    /**
     * Long -1 default with neither flag set.
     */
    public static Setting newMinusOneLong(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)-1);
    }

    public static Setting newMinusOneLongB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)-1);
    }

    public static Setting newMinusOneLongC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)-1);
    }

    public static Setting newEmptyCachedB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached();
    }

    /**
     * String default with no flags; data is the literal passed here.
     */
    public static Setting newEmptyPlain(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Integer 0 default with no flags.
     */
    public static Setting newZeroIntPlain(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0);
    }

    public static Setting newFalseFlagB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    public static Setting newEmptyPlainB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newEmptyPlainC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    /**
     * The primitive true autoboxes to Boolean, and neither flag is set.
     */
    public static Setting newTrueFlag(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    public static Setting newZeroLongPlain(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongPlainB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newMinusOneLongPlain(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)-1);
    }

    public static Setting newEmptyPlainD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Only persistent is set here, so cached stays false.
     */
    public static Setting newEmptyValuePersistent(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    public static Setting newEmptyValuePersistentB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    public static Setting newZeroLongValue(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * 1000L * 3600L is computed in long arithmetic as 3,600,000 and boxed to Long. That product
     * would fit in an int, but the L suffixes are what keep the boxed type Long.
     */
    public static Setting newHourLong(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(),  1000L * 3600L);
    }

    /**
     * The key comes from defaultPrefix as it stands at call time, not from the decoder; the data
     * is Integer 0 and the setting is cached.
     */
    public static Setting newZeroIntPrefixed(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), (int)0).markCached();
    }

    public static Setting newEmptyCachedC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached();
    }

    /**
     * The value is not fixed: StringHelper.concat combines a decoded string with the caller's
     * argument. Each distinct argument therefore gives a different value under the same decoded
     * key, and no flags are set.
     */
    public static Setting newEncodedKey(String value){
        String v = StringHelper.concat(StringDecoder._se_v1("").intern(), value);
        return new Setting(StringDecoder._se_v1("").intern(), v, "");
    }

    /**
     * b picks one of two decoded strings for the value while the key stays the same. Only the
     * chosen branch of the ternary is evaluated, so only one of those two decoder calls runs, and
     * both flags are set.
     */
    public static Setting newBooleanCached(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern(),
         "").markCached().markPersistent();
    }

    public static Setting newZeroIntCached(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0).markCached();
    }

    public static Setting newZeroIntCachedB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0).markCached();
    }

    public static Setting newZeroLongCachedC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0).markCached();
    }

    public static Setting newZeroIntCachedC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0).markCached();
    }

    public static Setting newZeroLongValueB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newFalseFlagC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    public static Setting newTrueFlagB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    public static Setting newEmptyValue(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newEmptyValueB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newEmptyValueC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newEmptyValueD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newEmptyValuePersistentC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    public static Setting newEmptyValuePersistentD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    /**
     * String default under the current defaultPrefix key, flagged cached.
     */
    public static Setting newPrefixedCached(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), "").markCached();
    }

    /**
     * Long 0 under whatever defaultPrefix holds when called, with no flags.
     */
    public static Setting newPrefixedZeroLong(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), (long)0);
    }

	public static Setting newPrefixedZeroLongB(){
		return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), (long)0);
	}

    public static Setting newPrefixedZeroLongC(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * Boolean true under the current defaultPrefix key, with no flags.
     */
    public static Setting newPrefixedTrueFlag(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), true);
    }

    public static Setting newFalseFlagD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    public static Setting newMinusOneIntCachedB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)-1).markCached();
    }

    public static Setting newPrefixedEmpty(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newPrefixedEmptyB(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newPrefixedEmptyC(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newPrefixedEmptyD(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newPrefixedEmptyE(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), "");
    }

    /**
     * String default under the current defaultPrefix key, with only persistent set.
     */
    public static Setting newPrefixedPersistent(){
        return new Setting(defaultPrefix, StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    /**
     * Boolean false default, flagged cached only.
     */
    public static Setting newFalseFlagCached(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false).markCached();
    }

    public static Setting newMinusOneLongD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)-1);
    }

    /**
     * Integer -1 default with no flags, unlike the cached newMinusOneIntCached.
     */
    public static Setting newMinusOneIntValue(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)-1);
    }

    public static Setting newEmptyValuePersistentE(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    public static Setting newEmptyPersistent(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    public static Setting newFalseFlagE(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    public static Setting newZeroLongValueC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongValueD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newEmptyPersistentB(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    public static Setting newEmptyPersistentC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    public static Setting newEmptyPersistentD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markPersistent();
    }

    /**
     * String default with both the cached and persistent flags set.
     */
    public static Setting newEmptyCachedPersistentC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached().markPersistent();
    }

    public static Setting newEmptyDefaultKey(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting newEmptyCachedD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached();
    }

    /**
     * As in newEncodedKey, the value is a decoded string combined with the argument by
     * StringHelper.concat; here the result is also marked persistent.
     */
    public static Setting newEncodedPersistent(String value){
        String v = StringHelper.concat(StringDecoder._se_v1("").intern(), value);
        return new Setting(StringDecoder._se_v1("").intern(), v, "").markPersistent();
    }

    /**
     * The value is assembled with a builder: a decoded base string, then one of two decoded
     * strings chosen by b, then toString. Only persistent is set.
     */
    public static Setting newBooleanPersistent(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern()).toString(), "").markPersistent();
    }

    public static Setting newEmptyCachedE(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached();
    }

    /**
     * Derives the value the same way as newEncodedKey, but the data is Long 0 instead of a String.
     */
    public static Setting newEncodedZeroLong(String value){
        String v = StringHelper.concat(StringDecoder._se_v1("").intern(), value);
        return new Setting(StringDecoder._se_v1("").intern(), v, (long)0);
    }

    public static Setting newBooleanPersistentB(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), StringHelper.builderOf(StringDecoder._se_v1("").intern()).append(b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern()).toString(), "").markPersistent();
    }

    public static Setting newZeroLongValueE(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newEncodedPersistentB(String value){
        String v = StringHelper.concat(StringDecoder._se_v1("").intern(), value);
        return new Setting(StringDecoder._se_v1("").intern(), v, "").markPersistent();
    }

    /**
     * b chooses between two decoded value strings; data is a String and both flags are set.
     */
    public static Setting newBooleanCachedB(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern(),
         "").markCached().markPersistent();
    }

    public static Setting newZeroLongValueF(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * Derived value from concat with a Long 0 default and no flags.
     */
    public static Setting newEncodedZeroLongB(String value){
        String v = StringHelper.concat(StringDecoder._se_v1("").intern(), value);
        return new Setting(StringDecoder._se_v1("").intern(), v, (long)0);
    }

    public static Setting newTrueFlagC(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    /**
     * The caller's value is stored unchanged as the value field, with a String default and the
     * persistent flag set.
     */
    public static Setting newPlainPersistent(String value){
        return new Setting(StringDecoder._se_v1("").intern(), value, "").markPersistent();
    }

    public static Setting newFalseFlagF(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    /**
     * The stored value is whatever CommonUtils.digestCharsHex returns for the argument, so it is
     * not the caller's string itself; the setting is marked persistent.
     */
    public static Setting newSignedPersistent(String value){
        String v = CommonUtils.digestCharsHex(value);
        return new Setting(StringDecoder._se_v1("").intern(), v, "").markPersistent();
    }

    public static Setting newTrueFlagD(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    /**
     * The uncast literal 0 boxes to Integer, so data here is Integer 0, not Long 0; the value
     * comes from the caller.
     */
    public static Setting newPlainZeroInt(String value){
        return new Setting(StringDecoder._se_v1("").intern(), value, 0);
    }

    public static Setting newTrueFlagE(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    public static Setting newFalseFlagG(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    public static Setting newTrueFlagF(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    /**
     * The (boolean) cast has no effect, and autoboxing true gives the same object as Boolean.TRUE.
     */
    public static Setting newTrueFlagValue(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (boolean)true);
    }

    public static Setting newFalseFlagH(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    public static Setting newFalseFlagI(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    /**
     * Data is read from DataStatistics.maxPrimaryCount at the moment of the call, so later changes
     * to that static field are not seen by settings already built. Its boxed type follows that
     * field's declared type, and a null value there makes the constructor throw.
     */
    public static Setting newMaxPrimaryCount(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), DataStatistics.maxPrimaryCount);
    }

    /**
     * Snapshot of DataStatistics.maxPrimaryBytes taken when the factory runs.
     */
    public static Setting newMaxPrimaryBytes(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), DataStatistics.maxPrimaryBytes);
    }

    /**
     * Snapshot of DataStatistics.maxSecondaryCount taken when the factory runs.
     */
    public static Setting newMaxSecondaryCount(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), DataStatistics.maxSecondaryCount);
    }

    /**
     * Snapshot of DataStatistics.maxSecondaryBytes taken when the factory runs.
     */
    public static Setting newMaxSecondaryBytes(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), DataStatistics.maxSecondaryBytes);
    }

    public static Setting newZeroLongValueG(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongValueH(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongValueI(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongValueJ(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongValueK(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongValueL(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newZeroLongValueM(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * The (boolean) cast has no effect, and data ends up as Boolean false with no flags.
     */
    public static Setting newFalseFlagValue(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (boolean)false);
    }

    /**
     * Declared as Setting<Boolean> but built with a raw new Setting, which the compiler accepts
     * through an unchecked conversion; data holds Boolean false.
     */
    public static Setting<Boolean> serviceStopped(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    /**
     * Same raw-to-generic return as serviceStopped, with a Boolean true default.
     */
    public static Setting<Boolean> connectEnabled(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    /**
     * Integer 0 default with no flags.
     */
    public static Setting registerResult(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0);
    }

    public static Setting loginFlag(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0);
    }

    /**
     * Long 0 default; the (long) cast matters for any reader that expects a Long rather than an
     * Integer.
     */
    public static Setting userId(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting sequenceId(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * String default with no flags set.
     */
    public static Setting userPassword(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting registrationKey(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting userToken(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting userSecret(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting serverAddress(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting serverConfig(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting countryCode(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Integer 0 default, so readers of data get an Integer rather than a Long.
     */
    public static Setting serverPort(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0);
    }

    public static Setting enabledFlag(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    /**
     * b selects one of two decoded strings as the value; data is a String and no flags are set.
     */
    public static Setting userState(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Same boolean-selected value pattern as userState, with no flags.
     */
    public static Setting connectState(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Same boolean-selected value pattern, with a String default and no flags.
     */
    public static Setting registrationId(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern(), "");
    }

    /**
     * b picks the value string; neither cached nor persistent is set.
     */
    public static Setting newBooleanText(boolean b){
        return new Setting(StringDecoder._se_v1("").intern(), b? StringDecoder._se_v1("").intern():StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Long 0 default with no flags.
     */
    public static Setting eventType(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting eventTime(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting integerValue(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (int)0);
    }

    public static Setting eventToken(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    public static Setting eventExtra(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "");
    }

    /**
     * Long 0 default with no flags.
     */
    public static Setting lastReportTime(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * Long 0 default; the boxed type is Long, not Integer.
     */
    public static Setting versionKey(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }





    /**
     * Long 0 default with no flags.
     */
    public static Setting newDataBytes(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newOtherBytes(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newPrimaryBytes(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * Long 0 default; contrast with newMaxPrimaryCount, whose data comes from a DataStatistics
     * field.
     */
    public static Setting newPrimaryCount(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newSecondaryBytes(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newSecondaryCount(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * Long 0 default with no flags.
     */
    public static Setting newSessionId(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newFirstRecordTime(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * Boolean true default with no flags.
     */
    public static Setting newStatsEnabledFlag(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), true);
    }

    public static Setting newFalseFlagPlain(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    /**
     * String default flagged cached only.
     */
    public static Setting newEmptyCachedOnly(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), "").markCached();
    }

    /**
     * Long 0 default flagged cached only.
     */
    public static Setting newZeroLongCachedOnly(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0).markCached();
    }

    /**
     * Boolean false default with no flags.
     */
    public static Setting newPrintAllLogFlag(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    public static Setting newTaskEnabledFlag(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), false);
    }

    /**
     * Long 0 default; a caller needing another period has to change it through setData.
     */
    public static Setting newTaskPeriodMillis(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    public static Setting newTaskRetryDelay(){
        return new Setting(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern(), (long)0);
    }

    /**
     * Replaces data and returns this for chaining. Because data is Object, the new value's type
     * need not match the default the factory chose, and anyone holding this reference sees the
     * change.
     */
    public Setting setData(Object data){
		this.data = data;
		return this;
	}

	/**
	 * Replaces the key on this instance only and returns this; defaultPrefix and other instances
	 * are unaffected.
	 */
	public Setting setKey(String key) {
		this.key = key;
		return this;
	}

	/**
	 * Replaces the value and returns this, so it can be chained after a factory or after the other
	 * setters.
	 */
	public Setting setValue(String value) {
		this.value = value;
		return this;
	}

}
