/*
 * Describes one stored push setting as a file, a name and a default, built by static factories
 * that all point at the same preferences file. set fills in the value that Sp.set writes. The
 * default's type decides how Sp.get reads the stored value, and the factories that take an
 * argument build the name from it.
 */
package cn.jpush.android.cache;

/** A stored push setting: the file it lives in, its name, its default and (after set) the value to write. */
public class Key {
    private static final String PUSH_FILE = "cn.jpush.android.user.profile";

    final String file;
    final String name;
    final Object defaultValue;
    /**
     * Null until set. Sp.set treats null as remove, so passing a Key that was never set deletes
     * its entry.
     */
    Object value;

    Key(String file, String name, Object defaultValue) {
        this.file = file;
        this.name = name;
        this.defaultValue = defaultValue;
    }

    private static Key push(String name, Object defaultValue) {
        return new Key(PUSH_FILE, name, defaultValue);
    }

    /**
     * Returns this so a factory call and set chain into one argument for Sp.set.
     */
    public Key set(Object value) {
        this.value = value;
        return this;
    }

    public static Key BadgeCurNum() {
        // Integer default, so a stored value of another type makes Sp.get return 0.
        return push("badge_cur_num", 0);
    }

    public static Key InAppLastTime() {
        // The default is a Long, so Sp.get reads it with getLong and callers can cast the result
        // to Long.
        return push("in_app_last_time", -1L);
    }

    public static Key InAppDelayRecord() {
        return push("in_app_delay_record", "");
    }

    public static Key ExtraInfo() {
        return push("extra_info", "");
    }

    public static Key RegistrationFlag() {
        return push("registration_flag", false);
    }

    public static Key RegistrationId() {
        return push("registration_id", "");
    }

    public static Key GlobalSwitch() {
        return push("global_switch", false);
    }

    public static Key BaseSwitch() {
        return push("base_switch", false);
    }

    public static Key AltSwitch() {
        return push("alt_switch", false);
    }

    public static Key CommonSwitch() {
        return push("common_switch", false);
    }

    public static Key ActionFlag() {
        return push("action_flag", false);
    }

    public static Key UPSSwitch() {
        return push("ups_switch", false);
    }

    public static Key LastReportApiStatisticTime() {
        return push("last_report_api_statistic_time", 0L);
    }

    public static Key NotiCancel() {
        return push("noti_cancel", "");
    }

    public static Key NotiSchedule() {
        return push("noti_schedule", "");
    }

    public static Key NotiShow() {
        return push("noti_show", "");
    }

    public static Key PushStatusSyncTime() {
        return push("push_status_sync_time", 0L);
    }

    public static Key PushVerCode() {
        return push("push_ver_code", 0);
    }

    public static Key UPSRegister() {
        return push("ups_register", false);
    }

    public static Key registerType() {
        return push("register_type", 0);
    }

    /**
     * The name carries the app key, so key abc gives j_app_key_abc. A null default sends Sp.get to
     * getAll, which returns whatever type was written.
     */
    public static Key JAppKey(String appKey) {
        return push("j_app_key_" + appKey, null);
    }

    public static Key MAppKey(String appKey) {
        return push("m_app_key_" + appKey, null);
    }

    public static Key MAppId(String appKey) {
        return push("m_app_id_" + appKey, null);
    }

    public static Key MAppSecret(String appKey) {
        return push("m_app_secret_" + appKey, null);
    }

    /**
     * The byte is appended as a decimal number, so type 6 gives third_push_reg_id_6.
     */
    public static Key ThirdPush_RegID(byte type) {
        return push("third_push_reg_id_" + type, null);
    }

    public static Key ThirdPush_RegUpload(byte type) {
        return push("third_push_reg_upload_" + type, false);
    }
}
