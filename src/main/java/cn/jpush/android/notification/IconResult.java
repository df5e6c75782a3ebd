package cn.jpush.android.notification;

import android.graphics.Bitmap;

/** A notification icon as loaded: an Icon (type 102), a Bitmap (type 100) or a resource id; or an error code. */
public class IconResult {
    private long errorCode;
    private int type;
    private Object icon;
    private Bitmap bitmap;
    private int resId;

    public long getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(long errorCode) {
        this.errorCode = errorCode;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Object getIcon() {
        return icon;
    }

    public void setIcon(Object icon) {
        this.icon = icon;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getResId() {
        return resId;
    }

    public void setResId(int resId) {
        this.resId = resId;
    }
}
