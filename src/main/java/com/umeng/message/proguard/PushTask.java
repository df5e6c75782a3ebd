package com.umeng.message.proguard;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import apkmanager.stringen.v1.Hbec65465;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PushTask extends dg {
    static WeakReference<dv> sDialogRef;

    public PushTask(dd taskConfig) {
        super(taskConfig);
    }

    private void showInterstitial(Activity activity, final co info, final de task, final cp cardConfig) {
        boolean finishing = activity.isFinishing();
        String tag = Hbec65465._se_v1("").intern();
        if (finishing) {
            cf.b(tag, Hbec65465._se_v1("").intern());
            cu.a().b(info, 2013);
            return;
        }
        if (ei.a(activity)) {
            cf.b(tag, Hbec65465._se_v1("").intern());
            cu.a().b(info, 2011);
            return;
        }
        final dv dialog = new dv(activity, cardConfig);
        final em.a statusListener = new em.a() {
            @Override
            public final void a(Configuration configuration) {
                int current = dialog.e;
                if (current != -1) {
                    int orientation = configuration.orientation;
                    if (orientation != current) {
                        dialog.e = orientation;
                        try {
                            dialog.c.b();
                            ViewGroup.LayoutParams layoutParams = dialog.c.a().getLayoutParams();
                            dialog.d.getLayoutParams().width = layoutParams.width;
                            dialog.d.requestLayout();
                            dialog.d.invalidate();
                        } catch (Throwable e) {
                            cf.d(Hbec65465._se_v1("").intern(),
                                    new Object[]{Hbec65465._se_v1("").intern(), e.getMessage()});
                        }
                    }
                }
            }

            @Override
            public final void c() {
                View statusView = dialog.a;
                if (statusView != null) {
                    statusView.post(new Runnable() {
                        @Override
                        public final void run() {
                            String key = Hbec65465._se_v1("").intern();
                            try {
                                cu.a().a(info, new ct.a() {
                                    @Override
                                    public final void a() {
                                        by.d callback = task.a;
                                        if (callback != null) {
                                            callback.a();
                                        }
                                    }

                                    @Override
                                    public final void a(String s) {
                                        by.d callback = task.a;
                                        if (callback != null) {
                                            callback.a(2010, s);
                                        }
                                    }
                                });
                                // record the size and visible areas only once per message
                                if (!info.b.optBoolean(key, false)) {
                                    View view = dialog.a;
                                    info.g = view.getWidth();
                                    info.h = view.getHeight();
                                    List<Integer> list = ea.a(view);
                                    if (!list.isEmpty()) {
                                        for (Integer integer : list) {
                                            cu.a().d(info, integer);
                                        }
                                    }
                                    info.b.put(key, true);
                                }
                            } catch (Throwable e) {
                                cf.d(Hbec65465._se_v1("").intern(),
                                        new Object[]{Log.getStackTraceString(e)});
                            }
                        }
                    });
                }
            }

            @Override
            public final void d() {
            }
        };
        em statusView = dialog.a;
        if (statusView != null) {
            statusView.setOnStatusListener(statusListener);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public final void onDismiss(DialogInterface dialogInterface) {
                task.b();
                cr card = cardConfig.b;
                if (card != null) {
                    card.d();
                }
            }
        });
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public final void onClick(final View view) {
                try {
                    info.b.put(Hbec65465._se_v1("").intern(), true);
                    info.b.put(Hbec65465._se_v1("").intern(), statusListener.e());
                    cr card = cardConfig.b;
                    if (card != null) {
                        card.e();
                    }
                    cr card2 = cardConfig.b;
                    if (card2 != null) {
                        card2.f();
                    }
                    info.m = statusListener.g;
                    info.n = statusListener.i;
                    info.o = statusListener.h;
                    info.p = statusListener.j;
                    info.q = statusListener.k;
                    info.r = statusListener.l;
                    info.s = statusListener.m;
                    info.t = statusListener.n;
                    eb.a(di.a(), info, new ct.a() {
                        @Override
                        public final void a() {
                            by.d callback = task.a;
                            if (callback != null) {
                                callback.a(view);
                            }
                        }

                        @Override
                        public final void a(String s) {
                            by.d callback = task.a;
                            if (callback != null) {
                                callback.a(2020, s);
                            }
                        }
                    });
                    sDialogRef = null;
                    dialog.dismiss();
                } catch (Throwable e) {
                    cf.d("", Log.getStackTraceString(e));
                }
            }
        };
        LinearLayout content = dialog.d;
        if (content != null) {
            content.setOnClickListener(clickListener);
        }
        View.OnClickListener closeListener = new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                try {
                    sDialogRef = null;
                    dialog.dismiss();
                    info.b.put(Hbec65465._se_v1("").intern(), statusListener.e());
                    cu.a().a(info, 2210);
                    by.d callback = task.a;
                    if (callback != null) {
                        callback.b();
                    }
                } catch (Throwable e) {
                    cf.d("Interstitial", Log.getStackTraceString(e));
                }
            }
        };
        ImageView closeButton = dialog.b;
        if (closeButton != null) {
            closeButton.setOnClickListener(closeListener);
        }
        dialog.f = closeListener;
        // close a dialog that is still showing before the new one opens
        if (sDialogRef != null) {
            cf.b(tag, Hbec65465._se_v1("").intern());
            dv previous = sDialogRef.get();
            if (previous != null && previous.isShowing()) {
                cf.b(tag, Hbec65465._se_v1("").intern());
                View.OnClickListener previousClose = previous.f;
                if (previousClose != null) {
                    previousClose.onClick(null);
                }
            }
        }
        dialog.show();
        sDialogRef = new WeakReference<>(dialog);
    }

    @Override
    public final by.a b(final co info) throws ce {
        Context context = di.a();
        String tag = Hbec65465._se_v1("").intern();
        Bitmap bitmap = null;
        if (info.e) {
            String url = info.o();
            final AtomicBoolean atomicBoolean = new AtomicBoolean(true);
            cx.a(true, url, new cx.a() {
                @Override
                public final void a() {
                    atomicBoolean.set(false);
                }

                @Override
                public final void a(String str) {
                }
            });
            if (!atomicBoolean.get()) {
                cf.b(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(info.b()).toString());
                cu.a().b(info, 2001);
                throw new ce(Hbec65465._se_v1("").intern());
            }
        } else {
            bitmap = cd.a(context, info.a());
            if (bitmap == null) {
                cf.b(tag, new StringBuilder(Hbec65465._se_v1("").intern()).append(info.b()).toString());
                cu.a().b(info, 2001);
                throw new ce(Hbec65465._se_v1("").intern());
            }
        }
        final cp cardConfig = new cp(info);
        cardConfig.b = info.e ? new cs(context, cardConfig) : new cq(context, cardConfig);
        cr card = cardConfig.b;
        if (card != null) {
            card.a(bitmap);
        }
        cr card2 = cardConfig.b;
        if (card2 != null) {
            card2.b();
        }
        return new de() {
            // the message is shown at most once
            private boolean finished = false;

            @Override
            public final void a(Activity activity) {
                String tag = Hbec65465._se_v1("").intern();
                if (this.finished) {
                    String message = Hbec65465._se_v1("").intern();
                    cf.d(tag, message);
                    by.d callback = this.a;
                    if (callback != null) {
                        callback.a(2010, message);
                    }
                    return;
                }
                try {
                    if (PushTask.this.a.c) {
                        if (!ca.a().a) {
                            cu.a().b(info, 2014);
                            return;
                        }
                        activity = ca.a().b();
                        if (activity == null || activity.isFinishing()) {
                            cu.a().b(info, 2013);
                            return;
                        }
                        if (dx.a().a(activity.getClass())) {
                            cu.a().b(info, 2015);
                            cf.b(tag, Hbec65465._se_v1("").intern(), activity.getClass().getName());
                            return;
                        }
                    }
                    if (PushTask.this.a(info)) {
                        try {
                            info.b.put(Hbec65465._se_v1("").intern(), true);
                        } catch (Exception ignored) {
                        }
                        cu.a().b(info, 2012);
                        String message = new StringBuilder(Hbec65465._se_v1("").intern()).append(info.g()).toString();
                        cf.d(tag, message);
                        by.d callback = this.a;
                        if (callback != null) {
                            callback.a(2010, message);
                        }
                        return;
                    }
                    WeakReference<Activity> contextRef = PushTask.this.d;
                    final Activity activity3 = contextRef != null ? contextRef.get() : null;
                    String message = Hbec65465._se_v1("").intern();
                    final de task = this;
                    if (activity != null) {
                        if (activity.isFinishing()) {
                            cf.b(tag, message);
                            cu.a().b(info, 2013);
                            return;
                        }
                        final Activity activity2 = activity;
                        activity2.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    showInterstitial(activity2, info, task, cardConfig);
                                } catch (Throwable e) {
                                    cf.d(Hbec65465._se_v1("").intern(),
                                            new Object[]{Hbec65465._se_v1("").intern(), e.getMessage()});
                                }
                            }
                        });
                        return;
                    }
                    if (activity3 != null && !activity3.isFinishing()) {
                        activity3.getWindow().getDecorView().post(new Runnable() {
                            @Override
                            public final void run() {
                                try {
                                    showInterstitial(activity3, info, task, cardConfig);
                                } catch (Throwable e) {
                                    cf.d(Hbec65465._se_v1("").intern(),
                                            new Object[]{Hbec65465._se_v1("").intern(), e.getMessage()});
                                }
                            }
                        });
                        return;
                    }
                    cf.b(tag, message);
                    cu.a().b(info, 2013);
                } catch (Throwable e) {
                    cf.d(tag, Hbec65465._se_v1("").intern(), e.getMessage());
                } finally {
                    this.finished = true;
                }
            }
        };
    }

    @Override
    public final co b() throws ce {
        co find = cm.a(b).a(a);
        if (find == null) {
            cf.b(Hbec65465._se_v1("").intern(),
                    new Object[]{Hbec65465._se_v1("").intern(), b, Hbec65465._se_v1("").intern()});
            throw new ce(Hbec65465._se_v1("").intern());
        }
        if (find.d != 0) {
            throw new ce(find.c);
        }
        if (find.e && bt.a(find.n()) != bt.f) {
            throw new ce(new StringBuilder(Hbec65465._se_v1("").intern()).append(find.n()).toString());
        }
        return find;
    }
}
