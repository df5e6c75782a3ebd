package cn.jiguang.provider;

import android.content.Context;
import android.text.TextUtils;

/**
 * Reads the remote id of the device, or of the package set, from the vendor's provider.
 */
public class PackageInfoReader {
    private Context context;
    private String packageName;

    public PackageInfoReader(Context context) {
        this.context = context;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String read() {
        if (TextUtils.isEmpty(packageName)) {
            return RemoteQueryClient.getInstance(context).getPrimaryValue();
        }
        return new ProviderReader(context).queryProvider(1, packageName);
    }
}
