package cn.jpush.android.popup;

/** Told when a popup's move has ended. */
public interface AnimationCallback {
    void onAnimationEnd();
}
