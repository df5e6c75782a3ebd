/*
 * Screen measurement helpers built on the system display metrics. getScreenSize reads a pixel size
 * from the default display and falls back to the system metrics. That size feeds both the diagonal
 * estimate in inches and the keyboard guess, while dpToPx converts with the system density.
 */
package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import apkmanager.stringen.v1.Hbec65465;

public final class DisplayUtils2 {


    /**
     * 计算手机屏幕对角线尺寸（英寸）
     */
    public static float getDiagonalInches(Point screenSize) {
        float sizeInInches = 0.0f;
        try {
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            // Pixels divided by dots per inch on each axis; e.g. 1080x2400 at 400 dpi gives 2.7
            // and 6.0 inches, a diagonal of about 6.5795, kept as 658 / 100 = 6.58.
            double xInches = screenSize.x / dm.xdpi;
            double yInches = screenSize.y / dm.ydpi;
            double diagonal = Math.sqrt(xInches * xInches + yInches * yInches);
            // 四舍五入到两位小数
            double finalDiagonal = diagonal * 100D;
            sizeInInches = Math.round(finalDiagonal);
            sizeInInches = sizeInInches / 100;
        } catch (Throwable e) {
        }

        // Any failure, such as a null point, leaves the result at 0.
        return sizeInInches;
    }

    /**
     * dp 转 px
     */
    public static int dpToPx(float dp) {
        DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        // e.g. 16 dp at density 2.75 gives 44 px; the system resources are used, so no Context is
        // needed.
        return Math.round(dp * displayMetrics.density);
    }


    /**
     * 获取原生屏幕尺寸（px）
     */
    public static Point getScreenSize(Context context) {
        Point size = new Point();
        try {
            WindowManager wm = (WindowManager) context.getSystemService(Hbec65465._se_v1("").intern());
            Display display = wm.getDefaultDisplay();
            // From API 17 the full real size is read; older levels use getSize.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                display.getRealSize(size);
            } else {
                display.getSize(size);
            }
        } catch (Throwable e) {
            // If the service lookup or the display call fails, the system resources' metrics fill
            // the point instead.
            DisplayMetrics dm = Resources.getSystem().getDisplayMetrics();
            size.x = dm.widthPixels;
            size.y = dm.heightPixels;
        }
        return size;
    }

    /**
     * DecorView 宽度与屏幕不同且高度不超过屏幕高度 2/3 时返回 true
     */
    public static boolean isKeyboardShown(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException(Hbec65465._se_v1("").intern());
        }
        View decorView = activity.getWindow().getDecorView();
        int height = decorView.getHeight();
        int width = decorView.getWidth();
        Point screenSize = getScreenSize(activity);
        // The multiply comes before the integer division: a 2400 px tall screen gives a limit of
        // 1600, so a 1500 px tall decor whose width differs from the screen returns true.
        if (width != screenSize.x && height <= (screenSize.y * 2 / 3)) {
            return true;
        }
        return false;
    }


}
