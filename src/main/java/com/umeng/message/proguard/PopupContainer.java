/*
 * Root frame of a popup that holds its message and turns a back-key release into a call of the
 * dismiss listener, passing itself as the clicked view.
 */
package com.umeng.message.proguard;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

/** The in-app popup's root view; the back key dismisses it. */
final class PopupContainer extends FrameLayout {
    final MessageEntry message;
    private View.OnClickListener dismissListener;

    PopupContainer(Context context, MessageEntry message) {
        super(context);
        this.message = message;
    }

    void setDismissListener(View.OnClickListener listener) {
        this.dismissListener = listener;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the UP action is handled; DOWN still goes to super, and without a dismiss listener
        // the back key passes on normally.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP
                && dismissListener != null) {
            dismissListener.onClick(this);
            return true;
        }
        return super.dispatchKeyEvent(event);
    }
}
