package cn.jiguang.statistics;

import apkmanager.stringen.v1.Hbec65465;

import cn.jiguang.filelog.f;
import cn.jiguang.util.i;

import common.util.text.helper.StringHelper;

import org.json.JSONArray;
import org.json.JSONObject;

class c$1 extends cn.jiguang.bu.b_2 {
    final /* synthetic */ c_2 b;
    final /* synthetic */ cn.jiguang.bo.a_2 a;

    c$1(c_2 reportCache, cn.jiguang.bo.a_2 report) {
        this.b = reportCache;
        this.a = report;
    }

    @Override
    public void a() {
        try {
            synchronized (c_2.class) {
                JSONObject json = this.a.b();
                f.c(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern() + json);
                JSONObject cached = i.a(this.b.e);
                JSONArray items = (cached == null || !cached.has(Hbec65465._se_v1("").intern())) ? new JSONArray() : cached.optJSONArray(Hbec65465._se_v1("").intern());
                if (cached == null || !cached.has(Hbec65465._se_v1("").intern())) {
                    cached = new JSONObject();
                    cached.put(Hbec65465._se_v1("").intern(), Hbec65465._se_v1("").intern());
                }
                items.put(json);
                cached.put(Hbec65465._se_v1("").intern(), items);
                i.a(this.b.e, cached);
            }
        } catch (Throwable th) {
            StringHelper.logThrowable(th, StringHelper.newMessage(Hbec65465._se_v1("").intern()), Hbec65465._se_v1("").intern());
        }
    }
}
