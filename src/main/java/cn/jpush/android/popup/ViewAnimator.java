/*
 * Static helpers that move a view with a property animation and pass completion to a listener
 * built from the caller's callback; a null view is logged as a warning and skipped.
 */
package cn.jpush.android.popup;

import android.graphics.Point;
import android.view.View;

import apkmanager.stringen.v1.StringDecoder;

import cn.jpush.android.helper.Logger;

public class ViewAnimator {

	public static void animateTo(View view, Point target, long duration, AnimationCallback callback) {
		if (view == null) {
			Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			return;
		}
		// Translation is an offset from the view's layout position, so target (30, 40) shifts it
		// 30 px right and 40 px down.
		view.animate()
				.translationX(target.x)
				.translationY(target.y)
				.setDuration(duration)
				.setListener(new TranslateListener(callback));
	}

	public static void animateWithFade(View view, Point startPos, Point targetPos, long duration, AnimationCallback callback) {
		if (view == null) {
			Logger.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
			return;
		}
		// Hidden first, the view snaps to startPos in 10 ms; the listener receives targetPos,
		// duration and callback for the next step.
		view.setAlpha(0f);
		view.animate()
				.translationX(startPos.x)
				.translationY(startPos.y)
				.setDuration(10)
				.setListener(new FadeInListener(view, targetPos, duration, callback));
	}
}
