/*
 * Extends the app's push settings with the key, id and secret each device maker's channel needs.
 * Every field is a plain property with no checks, and null means unset.
 */
package cn.jpush.android.data;

/** The push settings with the device makers' channel keys. */
public class JPushConfigEx extends JPushConfig {

    private String xmAppKey;
    private String xmAppId;
    private String hwAppId;
    private String mzAppKey;
    private String mzAppId;
    private String oppoAppKey;
    private String oppoAppId;
    private String oppoAppSecret;
    private String vivoAppKey;
    private String vivoAppId;
    private String honorAppId;

    public JPushConfigEx() {
    }

    /**
     * Copies only the app key from the given settings, and a null argument leaves every field
     * null. For example, a config with key k gives an instance whose getjAppKey returns k and
     * whose channel fields are all null.
     */
    public JPushConfigEx(JPushConfig config) {
        if (config != null) {
            this.jAppKey = config.getjAppKey();
        }
    }

    public String getXmAppKey() {
        return xmAppKey;
    }

    public void setXmAppKey(String xmAppKey) {
        this.xmAppKey = xmAppKey;
    }

    public String getXmAppId() {
        return xmAppId;
    }

    public void setXmAppId(String xmAppId) {
        this.xmAppId = xmAppId;
    }

    public String getHwAppId() {
        return hwAppId;
    }

    public void setHwAppId(String hwAppId) {
        this.hwAppId = hwAppId;
    }

    public String getMzAppKey() {
        return mzAppKey;
    }

    public void setMzAppKey(String mzAppKey) {
        this.mzAppKey = mzAppKey;
    }

    public String getMzAppId() {
        return mzAppId;
    }

    public void setMzAppId(String mzAppId) {
        this.mzAppId = mzAppId;
    }

    public String getOppoAppKey() {
        return oppoAppKey;
    }

    public void setOppoAppKey(String oppoAppKey) {
        this.oppoAppKey = oppoAppKey;
    }

    public String getOppoAppId() {
        return oppoAppId;
    }

    public void setOppoAppId(String oppoAppId) {
        this.oppoAppId = oppoAppId;
    }

    public String getOppoAppSecret() {
        return oppoAppSecret;
    }

    public void setOppoAppSecret(String oppoAppSecret) {
        this.oppoAppSecret = oppoAppSecret;
    }

    public String getVivoAppKey() {
        return vivoAppKey;
    }

    public void setVivoAppKey(String vivoAppKey) {
        this.vivoAppKey = vivoAppKey;
    }

    public String getVivoAppId() {
        return vivoAppId;
    }

    public void setVivoAppId(String vivoAppId) {
        this.vivoAppId = vivoAppId;
    }

    public String getHonorAppId() {
        return honorAppId;
    }

    public void setHonorAppId(String honorAppId) {
        this.honorAppId = honorAppId;
    }
}
