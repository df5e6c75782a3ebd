/*
 * A stateless switch: portrait and landscape map one-to-one, and every other integer, such as the
 * square constant, falls through to the default branch.
 */
package cn.jiguang.orientation;

import android.content.res.Configuration;

/**
 * Maps Configuration.orientation to an OrientationType; null when it is undefined.
 */
public class OrientationHelper {

    public static OrientationType toOrientationType(int orientation) {
        switch (orientation) {
            case Configuration.ORIENTATION_PORTRAIT:
                return OrientationType.PORTRAIT;
            case Configuration.ORIENTATION_LANDSCAPE:
                return OrientationType.LANDSCAPE;
            default:
                return null;
        }
    }
}
