package cn.jiguang.identity;

import android.content.Context;

/**
 * Reads the device's identity value through the vendor's provider (IdentityFetcher, type 0).
 */
public class ContextInfoReader {
    private Context context;

    public ContextInfoReader(Context context) {
        this.context = context;
    }

    public String read() {
        return IdentityFetcher.getInstance(context).getValue();
    }
}
