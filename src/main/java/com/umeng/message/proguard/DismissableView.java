/*
 * Turns a release of the back key into a call to a settable dismiss listener and consumes that
 * event. Every other key event, and all events while no listener is set, go to the parent
 * overlay's normal dispatch. The view is drawn in a software layer.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;

/**
 * 拦截返回键并回调关闭监听的视图
 */
public final class DismissableView extends AdOverlayView {

    private OnClickListener dismissListener;

    public DismissableView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (dismissListener != null) {
            Boolean used = null;
            // Only ACTION_UP of the back key fires the listener, so one press calls it once;
            // ACTION_DOWN leaves used null and reaches super.
            if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {//系统返回键
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    if (dismissListener != null) {
                        dismissListener.onClick(this);
                        used = true;
                    } else {
                        used = false;
                    }
                }
            }
            if (used != null) {
                return used;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    public void setDismissListener(OnClickListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public AdViewListener getOnStatusListener() {
        return super.getOnStatusListener();
    }

}
