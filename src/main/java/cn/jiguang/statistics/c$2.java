package cn.jiguang.statistics;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.f;
import cn.jiguang.util.i;

import common.util.text.helper.StringHelper;

import org.json.JSONObject;

class c$2 extends cn.jiguang.bu.b_2 {
    final /* synthetic */ c_2 a;

    c$2(c_2 reportCache) {
        this.a = reportCache;
    }

    @Override
    public void a() {
        try {
            synchronized (c_2.class) {
                JSONObject cached = i.a(this.a.e);
                if (!(cached == null || !cached.has(Hbec65465._se_v1("").intern()))) {
                    f.c(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                    cn.jiguang.bb.b_2.a(this.a.c_3, cached, Hbec65465._se_v1("").intern());
                    i.d(this.a.e);
                }
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }
}
