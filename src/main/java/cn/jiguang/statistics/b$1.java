package cn.jiguang.statistics;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.f;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

class b$1 extends cn.jiguang.bu.b_2 {
    final /* synthetic */ b_2 a;

    b$1(b_2 statistics) {
        this.a = statistics;
    }

    @Override
    public void a() {
        try {
            synchronized (b_2.class) {
                f.c(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                JSONObject json = this.a.f();
                f.c(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + json);
                if (!(json == null || !json.has(Hbec65465._se_v1("").intern()))) {
                    f.c(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                    cn.jiguang.bb.b_2.a(this.a.m, json, Hbec65465._se_v1("").intern());
                    cn.jiguang.e.b_2.a(this.a.m, new cn.jiguang.e.a_2[]{cn.jiguang.e.a_2.e().a(Long.valueOf(System.currentTimeMillis()))});
                }
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }
}
