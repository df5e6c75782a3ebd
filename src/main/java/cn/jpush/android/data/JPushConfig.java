package cn.jpush.android.data;

import java.io.Serializable;

/** The app's push settings that it hands to JPushInterface.init. */
public class JPushConfig implements Serializable {

    protected String jAppKey;

    public String getjAppKey() {
        return jAppKey;
    }

    public void setjAppKey(String jAppKey) {
        this.jAppKey = jAppKey;
    }
}
