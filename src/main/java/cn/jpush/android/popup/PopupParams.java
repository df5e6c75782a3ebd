/*
 * Holds how an in-app popup is placed and behaves. Every setter returns this, so a popup's
 * settings can be chained in one expression, such as new PopupParams().setWidth(w).setGravity(g).
 * Width and height start at -1. TaskGuard passes width, height and gravity straight to
 * FrameLayout.LayoutParams, where -1 means MATCH_PARENT, so a popup fills its activity's content
 * unless a size is set. Every other field starts at zero or false until it is set.
 */
package cn.jpush.android.popup;

/** How an in-app popup sits on its activity: size, gravity, margins, swipe and display settings. */
public class PopupParams {
    /**
     * Pixel width given to the layout; the -1 default fills the parent.
     */
    public int width = -1;
    public int height = -1;
    /**
     * Upper bounds on the popup's size, kept apart from width and height.
     */
    public int maxWidth;
    public int maxHeight;
    /**
     * Gravity flags for the popup within the activity's content.
     */
    public int gravity;
    public int windowFlags;
    /**
     * Margins held as floats, kept apart from the layout's pixel sizes.
     */
    public float horizontalMargin;
    public float verticalMargin;
    /**
     * Whether the user may dismiss the popup.
     */
    public boolean dismissible;
    public boolean horizontalSwipeEnabled;
    public boolean verticalSwipeEnabled;
    /**
     * How far a swipe on each axis must go before it counts; only used when that axis's swipe is
     * enabled.
     */
    public float horizontalSwipeThreshold;
    public float verticalSwipeThreshold;
    /**
     * Pairs with displayDuration: when true, the popup removes itself after that many
     * milliseconds.
     */
    public boolean autoDismiss;
    /** Milliseconds the popup stays before it dismisses itself (autoDismiss). */
    public int displayDuration;

    public PopupParams setWidth(int width) {
        this.width = width;
        return this;
    }

    public PopupParams setHeight(int height) {
        this.height = height;
        return this;
    }

    public PopupParams setMaxWidth(int maxWidth) {
        this.maxWidth = maxWidth;
        return this;
    }

    public PopupParams setMaxHeight(int maxHeight) {
        this.maxHeight = maxHeight;
        return this;
    }

    public PopupParams setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public PopupParams setWindowFlags(int windowFlags) {
        this.windowFlags = windowFlags;
        return this;
    }

    public PopupParams setHorizontalMargin(float margin) {
        this.horizontalMargin = margin;
        return this;
    }

    public PopupParams setVerticalMargin(float margin) {
        this.verticalMargin = margin;
        return this;
    }

    public PopupParams setDismissible(boolean dismissible) {
        this.dismissible = dismissible;
        return this;
    }

    public PopupParams setHorizontalSwipeEnabled(boolean enabled) {
        this.horizontalSwipeEnabled = enabled;
        return this;
    }

    public PopupParams setVerticalSwipeEnabled(boolean enabled) {
        this.verticalSwipeEnabled = enabled;
        return this;
    }

    public PopupParams setHorizontalSwipeThreshold(float threshold) {
        this.horizontalSwipeThreshold = threshold;
        return this;
    }

    public PopupParams setVerticalSwipeThreshold(float threshold) {
        this.verticalSwipeThreshold = threshold;
        return this;
    }

    public PopupParams setAutoDismiss(boolean autoDismiss) {
        this.autoDismiss = autoDismiss;
        return this;
    }

    public PopupParams setDisplayDuration(int millis) {
        this.displayDuration = millis;
        return this;
    }
}
