package cn.jpush.android.ui;

import android.content.Context;
import android.view.View;

import cn.jpush.android.activity.SwipeDismissListener;
import cn.jpush.android.activity.SwipeFilter;
import cn.jpush.android.data.PushMessage;
import cn.jpush.android.popup.PopupParams;

/**
 * A popup view of a message: loads its content, is attached to an activity by the in-app chain and tells its
 * listener when the user or its display time ends it.
 */
public abstract class BaseView implements SwipeFilter {

    /** Told when the view is attached and when it ends (a user event or its display time). */
    public interface ActionListener {
        void onViewAttached(Context context, View view);

        void onViewEvent(Context context, View view, Object obj);
    }

    protected Context context;
    protected PushMessage message;
    protected PopupParams params;
    protected int type;
    private ActionListener listener;
    private long shownAt;

    public BaseView(Context context, PopupParams params, PushMessage message, int type) {
        this.context = context;
        this.params = params;
        this.message = message;
        this.type = type;
    }

    /** The view for a message kind: messages with a web page show it in a WebPageView. */
    public static BaseView create(Context context, PopupParams params, PushMessage message, int type) {
        return new WebPageView(context, params, message, type);
    }

    /** Banner kinds (10, 11) have a layout that wraps its content. */
    public static boolean isKnownLayout(int type) {
        return type == 10 || type == 11;
    }

    public PushMessage getMessage() {
        return message;
    }

    public PopupParams getParams() {
        return params;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /** Loads the content; false when there is nothing to show. */
    public boolean canShow() {
        return load();
    }

    /** The view is on screen; a popup that may be swiped takes swipes away from its edge (48 is the top). */
    public void onShown() {
        shownAt = System.currentTimeMillis();
        resume();
        if (params != null && params.verticalSwipeEnabled && getView() != null) {
            getView().setOnTouchListener(new SwipeDismissListener(this, message, params.gravity == 48 ? 0 : 1, this));
        }
        if (listener != null) {
            listener.onViewAttached(context, getView());
        }
    }

    /** A tick while shown: ends the view once its display time is over. */
    public void complete() {
        if (params != null && params.autoDismiss && shownAt > 0
                && System.currentTimeMillis() - shownAt >= params.displayDuration && listener != null) {
            listener.onViewEvent(context, getView(), message);
        }
    }

    @Override
    public boolean canDismiss(Object token) {
        return params != null && params.dismissible;
    }

    /** Swiped away: the user ended it. */
    @Override
    public void onDismiss(View view, Object token) {
        if (listener != null) {
            listener.onViewEvent(context, view, token);
        }
    }

    protected void onDestroyed() {
        listener = null;
        shownAt = 0;
    }

    public abstract View getView();

    public abstract boolean load();

    public abstract void release();

    public abstract void pause();

    public abstract void resume();
}
