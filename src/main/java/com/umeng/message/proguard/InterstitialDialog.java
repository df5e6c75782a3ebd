/*
 * A full-screen dialog that cannot be cancelled. It wraps a CardConfig's view inside an
 * AdOverlayView and fills an inflated layout with an optional logo, title and content taken from
 * the config's request. The logo is fetched off the main thread by ImageFetchTask, which receives
 * the callback only through a WeakReference. The dialog holds the strong reference in
 * imageCallback until dismiss clears it and recycles the bitmap. show and dismiss catch and log
 * window errors, back presses are ignored, and focus changes are forwarded to
 * FocusMonitor.tracker.
 */
package com.umeng.message.proguard;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import apkmanager.stringen.v1.Hbec65465;

import com.umeng.message.push.R;

import java.lang.ref.WeakReference;

final class InterstitialDialog extends Dialog {
    final CardConfig interstitial;
    /**
     * Read from the context's configuration during window setup; stays 0 if the dialog has no
     * window.
     */
    int orientation;
    final LinearLayout contentLayout;
    /**
     * Written by the loader callback, possibly on a background thread, and read on the view's
     * thread.
     */
    Bitmap bitmap;
    final AdOverlayView contentView;
    final ImageView closeButton;
    View.OnClickListener clickListener;
    /**
     * The only strong reference to the loader callback. Once dismiss nulls it, the WeakReference
     * passed to ImageFetchTask no longer keeps the callback alive.
     */
    private BitmapCallback imageCallback;

    public InterstitialDialog(Context ctx, final CardConfig interstitial) {
        super(ctx);
        // 1 is Window.FEATURE_NO_TITLE, and it must be requested before setContentView.
        this.requestWindowFeature(1);
        this.contentView = new AdOverlayView(ctx);
        this.setContentView(contentView);
        // Together with the next call and the empty onBackPressed, this means the dialog closes
        // only through an explicit dismiss.
        this.setCancelable(false);
        this.setCanceledOnTouchOutside(false);
        this.interstitial = interstitial;
        // The layout is inflated into contentView so the findViewById calls below can reach its
        // views. The card's view is then inserted at index 0 of the frame, which places it beneath
        // the frame's other children.
        View.inflate(ctx, R.layout.umeng_p_interstitial_layout, this.contentView);
        this.contentLayout=findViewById(R.id.um_interstitial_content);
        ((ViewGroup) findViewById(R.id.um_interstitial_frame)).addView(interstitial.getView(), 0);
        final CollectRequest request = interstitial.request;

        {


            // Becomes 1 when the title or the content has text, and decides whether the bottom
            // area is shown. The title branch can reset it to 0, but it runs before the content
            // check.
            int visible=0;
            ImageView logoView = findViewById(R.id.um_interstitial_iv_logo);
            if (logoView != null) {
                final ImageView imageView = logoView;
                // Hidden until a bitmap arrives, and stays hidden if the URL is empty.
                logoView.setVisibility(View.GONE);
                String imageUrl = request.json.optString(Hbec65465._se_v1("").intern());
                if (TextUtils.isEmpty(imageUrl)) {
                } else {

                    // Also assigned to the field, which keeps the callback strongly reachable
                    // while the dialog is open.
                    BitmapCallback callback = this.imageCallback = new BitmapCallback() {
                        @Override
                        public final void onBitmapLoaded(Bitmap bm) {
                            InterstitialDialog.this.bitmap = bm;

                            // The callback may run off the main thread, so the view update is
                            // posted. The bitmap is read again from the field at that point, so a
                            // dismiss in between, which nulls it, skips the update.
                            imageView.post(new Runnable() {
                                @Override
                                public final void run() {
                                    try {
                                        if (InterstitialDialog.this.bitmap != null) {
                                            imageView.setImageBitmap(InterstitialDialog.this.bitmap);
                                            imageView.setVisibility(View.VISIBLE);
                                        }
                                    } catch (Throwable t) {
                                        //no op
                                    }
                                }
                            });
                        }
                    };
                    WeakReference reference = new WeakReference(callback);
                    // The background task gets the application context rather than the dialog's
                    // context.
                    Context appCtx = ctx.getApplicationContext();
                    ThreadPoolUtils.runOffMainThread(new ImageFetchTask(appCtx, imageUrl, reference));
                }
            }

            TextView titleTextView = this.findViewById(R.id.um_interstitial_tv_title);
            if (titleTextView != null) {

                String title = request.getTitle();
                if (!TextUtils.isEmpty(title)) {
                    titleTextView.setVisibility(View.VISIBLE);
                    titleTextView.setText(title);
                    visible=1;
                } else {
                    titleTextView.setVisibility(View.GONE);
                    visible=0;
                }
            }

            TextView contentTextView = (TextView) findViewById(R.id.um_interstitial_tv_content);
            if (contentTextView != null) {
                String content = request.getContent();
                if (!TextUtils.isEmpty(content)) {
                    contentTextView.setVisibility(View.VISIBLE);
                    contentTextView.setText(content);
                    visible=1;
                } else {
                    contentTextView.setVisibility(View.GONE);
                }
            }

            // For example, an empty title with non-empty content leaves visible at 1 and the bar
            // is shown; both empty hides it.
            this.findViewById(R.id.um_interstitial_bottom).setVisibility(visible != 0 ? View.VISIBLE : View.GONE);
            this.closeButton = (ImageView) this.findViewById(R.id.um_interstitial_iv_close);

            Window window = this.getWindow();
            if (window == null) {
            } else {
                // A transparent background with width and height of -1 (MATCH_PARENT) makes the
                // window fill the screen, and dimAmount 0.6 darkens what lies behind it.
                window.setBackgroundDrawable(new ColorDrawable(0));
                WindowManager.LayoutParams attributes = window.getAttributes();
                attributes.width = -1;
                attributes.height = -1;
                attributes.alpha = 1.0F;
                attributes.dimAmount = 0.6F;
                window.setAttributes(attributes);
                this.orientation = ctx.getResources().getConfiguration().orientation;
                // Runs first so that the card view's LayoutParams width is current before it is
                // copied. The content layout then takes the same width as the card.
                interstitial.updateLayout();
                ViewGroup.LayoutParams layoutParams = interstitial.getView().getLayoutParams();
                ViewGroup.LayoutParams contentParams = this.contentLayout.getLayoutParams();
                contentParams.width = layoutParams.width;
            }
        }
    }

    @Override
    public final void dismiss() {
        // super.dismiss can throw, for example when the window is already gone. The error is
        // logged and the cleanup below still runs.
        try {
            super.dismiss();
        } catch (Throwable t) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(t));
        }

        this.imageCallback = null;
        try {
            // The null and isRecycled checks make repeated dismiss calls harmless.
            if (this.bitmap != null && !this.bitmap.isRecycled()) {
                this.bitmap.recycle();
            }
        } catch (Throwable t) {
        }

        this.bitmap = null;
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // getOwnerActivity is null when no owner activity was set.
        FocusMonitor.tracker.onWindowFocusChanged(this.getOwnerActivity(), hasFocus);
    }

    @Override
    public final void onBackPressed() {
    }

    @Override
    public final void show() {
        try {
            super.show();
        } catch (Throwable t) {
            UmLog.error(Hbec65465._se_v1("").intern(), Log.getStackTraceString(t));
        }
    }
}
