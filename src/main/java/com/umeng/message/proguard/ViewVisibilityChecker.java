/*
 * Tests whether a view can be seen right now and returns the failed conditions as integer codes;
 * an empty list means every test passed. Code 1 means the screen is not interactive, and 2 means
 * there is no current activity or the app is not in the foreground. Code 3 means the view or an
 * ancestor is not VISIBLE, 4 means the view is null or under 20 pixels on a side, and 5 means less
 * than half of its area is visible on screen. Several codes can be returned together, and the
 * method is synchronized on the class.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewParent;

import apkmanager.stringen.v1.Hbec65465;

import java.util.ArrayList;
import java.util.List;

public final class ViewVisibilityChecker {
    public static synchronized List checkVisibility(View view) {
        ArrayList result = new ArrayList();

        if (!ScreenState.isInteractive()) {
            result.add(1);
        }

        ActivityTracker tracker = ActivityTracker.getInstance();
        Activity activity = tracker.getCurrentActivity();
        // Stays false unless the area test below runs and passes, so a null, hidden, detached or
        // fully clipped view always adds code 5.
        boolean mostlyVisible = false;
        if (!(activity != null && tracker.foreground)) {
            result.add(2);
        }

        if (!isVisibleInHierarchy(view)) {
            result.add(3);
        }


        boolean hasSize = false;
        if (view == null) {
            hasSize = false;
        } else {
            // For example, a 20 by 19 view fails because its height is below 20.
            if (view.getWidth() >= 20 && view.getHeight() >= 20) {
                hasSize = true;
            } else {
                hasSize = false;
            }

            if (!hasSize) {
                UmLog.info(
                        Hbec65465._se_v1("").intern()
                        , Hbec65465._se_v1("").intern()
                        , view.getWidth()
                        , Hbec65465._se_v1("").intern()
                        , view.getHeight());
            }
        }

        if (!hasSize) {
            result.add(4);
        }

        if (view != null && view.getVisibility() == View.VISIBLE && view.getParent() != null) {
            Rect globalRect = new Rect();
            if (view.getGlobalVisibleRect(globalRect)) {
                // Uses long so the product of width and height cannot overflow int.
                long visibleArea = (long) globalRect.height() * globalRect.width();
                long viewArea = (long) view.getHeight() * view.getWidth();
                // Integer division: a 100 by 100 view gives viewArea 10000 and a threshold of
                // 5000. A visible rectangle of 100 by 49 (4900) fails and 100 by 50 passes. A
                // zero-size view gives a threshold of 0 and passes.
                if (visibleArea >= 50L * viewArea / 100L) {
                    mostlyVisible = true;
                } else {
                    mostlyVisible = false;
                }

                if (!mostlyVisible) {
                    UmLog.info(Hbec65465._se_v1("").intern()
                            , Hbec65465._se_v1("").intern()
                            , globalRect
                            , Hbec65465._se_v1("").intern()
                            , visibleArea
                            , Hbec65465._se_v1("").intern()
                            , viewArea);
                }
            }
        }

        if (!mostlyVisible) {
            result.add(5);
        }

        return result;
    }

    /**
     * Walks upward while each parent is a View and VISIBLE. The walk stops at the first parent
     * that is not a View, such as the view root, or at a detached view.
     */
    private static boolean isVisibleInHierarchy(View view) {
        if (view == null) {
            return false;
        } else {
            boolean visible = view.getVisibility() == View.VISIBLE;
            if (visible) {
                do {
                    ViewParent parent = view.getParent();
                    if (parent == null || !(parent instanceof View)) {
                        break;
                    }

                    view = (View) parent;
                    // The loop ends at the first ancestor that is not VISIBLE, leaving visible
                    // false.
                    visible = view.getVisibility() == View.VISIBLE;
                } while (visible);
            }

            if (!visible) {
                UmLog.info(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
            }

            return visible;
        }
    }
}
