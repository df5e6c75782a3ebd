package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;

import apkmanager.stringen.v1.Hbec65465;

import java.lang.ref.WeakReference;

public final class dq extends dg {
    public dq(dd config) {
        super(config);
    }

    @Override
    public final co b() throws ce {
        dd config = this.a;
        co messageCard = cm.a(this.b).a(config);
        if (messageCard == null) {
            Object[] args = new Object[]{Hbec65465._se_v1("").intern(), b,
                    Hbec65465._se_v1("").intern()};
            cf.b(Hbec65465._se_v1("").intern(), args);
            throw new ce(Hbec65465._se_v1("").intern());
        }
        if (messageCard.d != 0) {
            throw new ce(messageCard.c);
        } else {
            return messageCard;
        }
    }

    @Override
    public final by.a b(co message) throws ce {
        if (message.a != b) {
            return null;
        }
        boolean overlay = this.a.c;
        WeakReference contextRef = this.d;

        Context context = di.a();
        int notifyStyle = message.n();
        int displayType = bt.a(notifyStyle);
        final String tag = Hbec65465._se_v1("").intern();
        if (displayType == 0) {
            String style = Hbec65465._se_v1("").intern();
            cf.b(tag, style + by.c.a + Hbec65465._se_v1("").intern() + notifyStyle);
            return null;
        }

        Bitmap bitmap = null;
        final boolean show = (displayType != bt.b);

        if (show) {
            if (displayType == bt.a || displayType == bt.d) {
                bitmap = cd.a(context, message.a());
            }
            if (bitmap == null) {
                cf.b(tag, Hbec65465._se_v1("").intern() + message.b());
                cu.a().b(message, 2001);
                throw new ce(Hbec65465._se_v1("").intern());
            }
        }

        if (displayType != bt.a) {
            if (TextUtils.isEmpty(message.c()) || TextUtils.isEmpty(message.d())) {
                cf.b(tag, Hbec65465._se_v1("").intern());
                return null;
            }
        }

        final long closeDelayDefault = 3000;
        final long closeDelay = Math.max(
                message.b.optLong(Hbec65465._se_v1("").intern()), closeDelayDefault);
        final boolean overlayDisplay = overlay;
        final WeakReference context1 = contextRef;
        final Bitmap image = bitmap;

        return new de() {
            // set once a display attempt has been made
            private boolean h = false;

            @Override
            public final void a(Activity activity1) {
                if (this.h) {
                    cf.d(tag, "");
                    by.d callback = this.a;
                    if (callback != null) {
                        callback.a(2010, "");
                    }
                    return;
                }
                try {
                    if (overlayDisplay) {
                        final do_ bannerData = new do_(message, image);
                        dl.a(bannerData, closeDelay, this);
                        return;
                    }
                    if (dq.this.a(message)) {
                        try {
                            message.b.put(Hbec65465._se_v1("").intern(), true);
                        } catch (Exception exception) {
                            //pass
                        }
                        cu.a().b(message, 2009);
                        String error = Hbec65465._se_v1("").intern() + message.g();
                        cf.d(tag, error);
                        by.d callback = this.a;
                        if (callback != null)
                            callback.a(2010, error);
                        return;
                    }
                    WeakReference reference = context1;
                    Activity activity;
                    if (reference != null) {
                        activity = (Activity) reference.get();
                    } else {
                        activity = null;
                    }
                    if (activity == null || activity.isFinishing()) {
                        cf.b(tag, Hbec65465._se_v1("").intern());
                        cu.a().b(message, 2005);
                        return;
                    }
                    final do_ bannerData = new do_(message, image);
                    dl.a(activity, bannerData, closeDelay, this);
                } catch (Throwable t) {
                    cf.d(tag, Hbec65465._se_v1("").intern(), t.getMessage());
                } finally {
                    this.h = true;
                }
            }

            @Override
            public final void b() {
                dq.this.c_3 = null;
                dq.this.d = null;
                a((by.d) null);
            }
        };
    }
}
