package cn.jpush.android.popup;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.jpush.android.ui.BaseView;

/** Puts a popup view on an activity's content and takes it off again; knows which activity holds it. */
public class TaskGuard {
    private String target;

    /** Adds the view to the activity's content; false when there is no view or no content to add it to. */
    public boolean attachTo(Activity activity, BaseView baseView) {
        if (activity == null || baseView == null || baseView.getView() == null) {
            return false;
        }
        View content = activity.findViewById(android.R.id.content);
        if (!(content instanceof ViewGroup)) {
            return false;
        }
        View view = baseView.getView();
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        PopupParams params = baseView.getParams();
        FrameLayout.LayoutParams lp = params == null ? new FrameLayout.LayoutParams(-1, -1)
                : new FrameLayout.LayoutParams(params.width, params.height, params.gravity);
        ((ViewGroup) content).addView(view, lp);
        target = activity.getClass().getCanonicalName();
        return true;
    }

    /** Whether the popup sits on the activity of this name. */
    public boolean isTarget(String activityName) {
        return target != null && (TextUtils.equals(target, activityName));
    }

    public boolean isAttached(BaseView baseView) {
        return baseView != null && baseView.getView() != null && baseView.getView().getParent() != null;
    }

    public boolean isShowing(BaseView baseView) {
        return isAttached(baseView);
    }

    /** Takes the view off its activity and releases it. */
    public void detach(Context context, BaseView baseView) {
        target = null;
        if (baseView == null) {
            return;
        }
        View view = baseView.getView();
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        baseView.release();
    }
}
