/*
 * Builds the JSON payloads used for crash reporting: a crash object from a Throwable, a session
 * object, an error object and an SDK object, plus a routine that hands a string derived from a
 * stack frame to another component. The crash builder calls c() and a(Throwable), which each build
 * a collector over a fresh k settings object and turn its records into JSONObjects, skipping null
 * records and empty objects and returning null instead of an empty array. The crash builder also
 * replaces the static field a, which a(boolean) reads later, so a(true) can only include it after
 * a crash object has been built. JSON failures are logged through cn.jiguang.ay.f.a and give a
 * null result.
 */
package cn.jiguang.bl;

import static apkmanager.stringen.v1.StringDecoder._se_v1;

import android.content.Context;
import android.text.TextUtils;

import common.util.text.helper.StringHelper;

import cn.jiguang.internal.ActionManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class d_2 {

    /**
     * Shared across calls: replaced by a(Context, Throwable) each time that method gets past its
     * exceptions check, and read by a(boolean) when forced.
     */
    public static cn.jiguang.bm.e a;

    /**
     * 构造导致异常相关的 bugs。
     *
     * @param thr Throwable
     */
    private static JSONArray a(final Throwable thr) {
        try {
            // Only c_2 throwables carry a record to look up; any other Throwable falls through and
            // gives null.
            if (thr instanceof c_2) {
                final k settings = new k();
                final l causeCollector = new l(settings);
                // The collector is asked with a list of exactly one id, the one taken from the
                // c_2's record.
                final ArrayList<Long> recordIds = new ArrayList<>();
                final c_2 ce = (c_2) thr;
                recordIds.add(ce.c().getId());
                final List<cn.jiguang.bm.h> bugs = causeCollector.a(recordIds);

                if (bugs != null && bugs.size() > 0) {
                    final JSONArray jsonArray = new JSONArray();

                    // Each non-null bug becomes one JSONObject, and each field is copied only when
                    // it is non-null.
                    for (int i = 0, len = bugs.size(); i < len; i++) {
                        final JSONObject jsonObject = new JSONObject();
                        final cn.jiguang.bm.h bug = bugs.get(i);
                        if (bug == null) {
                            continue;
                        }

                        if (bug.c() != null) {
                            jsonObject.put(_se_v1("").intern(), bug.c());
                        }

                        if (bug.d() != null) {
                            jsonObject.put(_se_v1("").intern(), bug.d());
                        }

                        if (bug.b() != null) {
                            jsonObject.put(_se_v1("").intern(), bug.b());
                        }

                        if (bug.g() != null) {
                            jsonObject.put(_se_v1("").intern(), bug.g());
                        }

                        if (bug.a() != null) {
                            jsonObject.put(_se_v1("").intern(), bug.a());
                        }

                        if (bug.f() != null) {
                            jsonObject.put(_se_v1("").intern(), bug.f());
                        }

                        // The stack trace is nested by a(JSONObject, g), which writes nothing when
                        // the trace has no frames.
                        if (bug.e() != null) {
                            final cn.jiguang.bm.g stackTrace = bug.e();
                            a(jsonObject, stackTrace);
                        }

                        if (bug.h() != null) {
                            jsonObject.put(_se_v1("").intern(), bug.h());
                        }

                        // A bug whose fields are all null produces an empty object, which is
                        // dropped rather than sent.
                        if (jsonObject.length() > 0) {
                            jsonArray.put(jsonObject);
                        }
                    }

                    // Returns null both when there are no bugs and when every object came out
                    // empty, so callers only ever get a non-empty array or null.
                    if (jsonArray.length() > 0) {
                        return jsonArray;
                    }
                }
            }
        } catch (JSONException ex) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), ex);
        }
        // Also reached after a JSONException is logged, so a half-built array is never returned.
        return null;
    }

    /**
     * 创建 Session json 的基本内容。
     */
    public static JSONObject a(final Context context, final cn.jiguang.bm.i session) {
        // Optional session fields are added only when non-null; the value from
        // cn.jiguang.bv.g.a(context) is the one field always written.
        try {
            final JSONObject json = new JSONObject();
            if (session.b() != null) {
                json.put(_se_v1("").intern(), session.b().toString());
            }

            json.put(_se_v1("").intern(), cn.jiguang.bv.g.a(context));

            if (session.c() != null) {
                json.put(_se_v1("").intern(), session.c());
            }

            final Date createTime = session.a();
            if (createTime != null) {
                // Dates are turned into strings by cn.jiguang.bv.e.a, the same formatter used for
                // the crash time below.
                json.put(_se_v1("").intern(), cn.jiguang.bv.e.a(createTime));
            }

            final cn.jiguang.bm.i.a sessionEvent = session.e();

            if (sessionEvent != null) {
                // Locale.ROOT keeps the lowercased enum name independent of the device locale, so
                // for example an "I" is never lowercased to a dotless i.
                json.put(_se_v1("").intern(),
                        sessionEvent.name().toLowerCase(Locale.ROOT));
            }

            if (session.f() != null) {
                json.put(_se_v1("").intern(), session.f());
            }

            int errCount = session.d();

            // The error count is only written when positive; zero or a negative count leaves the
            // key out.
            if (errCount > 0) {
                json.put(_se_v1("").intern(), errCount);
            }

            if (session.g() != null) {
                json.put(_se_v1("").intern(), session.g());
            }

            if (session.h() != null) {
                json.put(_se_v1("").intern(),
                        cn.jiguang.bv.e.a(session.h()));
            }

            return json;
        } catch (java.lang.Throwable th) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), th);
            return null;
        }
    }

    /**
     * Build crash data.
     *
     * @param app Application context
     * @param thr crash exception
     * @return Crash data json object, or null if there is no exception info
     */
    public static JSONObject a(final Context app, final Throwable thr) {
        // The same key wraps both the exceptions array and the bugs array in their own objects.
        final String tag = _se_v1("").intern();

        try {
            final JSONObject json = new JSONObject();

            // Without at least one exception entry the whole payload is abandoned: nothing else is
            // built and the static field a keeps its old value.
            final JSONArray exceptions = c(app, thr);
            if (exceptions == null || exceptions.length() <= 0) {
                return null;
            }

            final JSONObject exceptionsArray = new JSONObject();
            exceptionsArray.put(tag, exceptions);
            json.put(_se_v1("").intern(), exceptionsArray);

            // For a c_2 whose cause text equals a fixed value, ignoring case, a fixed marker pair
            // is added to the payload.
            if (thr instanceof c_2) {
                final cn.jiguang.bm.c_2 cause = ((c_2) thr).a();
                if (cause != null && cause.a()
                        .equalsIgnoreCase(_se_v1("").intern())) {
                    json.put(_se_v1("").intern(), _se_v1("").intern());
                }
            }

            // The bugs section is optional; a(Throwable) returns null, never an empty array, when
            // there is nothing to add.
            final JSONArray crashBugsArray = a(thr);
            if (crashBugsArray != null) {
                if (crashBugsArray.length() > 0) {
                    final JSONObject crashBugsArrayJO = new JSONObject();
                    crashBugsArrayJO.put(tag, crashBugsArray);
                    json.put(_se_v1("").intern(), crashBugsArrayJO);
                }
            }

            // Records the current time from cn.jiguang.bv.e.c(), formatted the same way as the
            // session dates.
            json.put(_se_v1("").intern(),
                    cn.jiguang.bv.e.a(cn.jiguang.bv.e.c()));

            // Three values read from cn.jiguang.br.c_2 for the given context are grouped into one
            // nested object.
            final JSONObject osJson = new JSONObject();
            osJson.put(_se_v1("").intern(), cn.jiguang.br.c_2.a(app));
            osJson.put(_se_v1("").intern(), cn.jiguang.br.c_2.d(app));
            osJson.put(_se_v1("").intern(),
                    cn.jiguang.br.c_2.c(app));
            json.put(_se_v1("").intern(), osJson);

            json.put(_se_v1("").intern(),
                    Integer.toString(cn.jiguang.a.a_2.c_3));
            json.put(_se_v1("")
                    .intern(),
                    _se_v1("").intern());
            json.put(_se_v1("").intern(),
                    _se_v1("").intern());

            // A new instance replaces the shared field on every successful pass, and a(boolean)
            // can later send the same text again.
            a = new cn.jiguang.bm.e();
            json.put(_se_v1("").intern(), a.toString());

            json.put(_se_v1("").intern(), cn.jiguang.br.c_2.a());
            json.put(_se_v1("").intern(), cn.jiguang.br.c_2.b(app));

            return json;
        } catch (JSONException ex) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), ex);
            return null;
        }
    }

    /**
     * Build error data json object.
     *
     * @param error Error message
     * @return Error data json object
     */
    public static JSONObject a(final String error) {
        try {
            final JSONObject json = new JSONObject();
            // A fixed value is paired with the message; with org.json, putting a null error
            // removes that key, so the object then holds only the fixed pair.
            json.put(_se_v1("").intern(),
                    _se_v1("").intern());
            json.put(_se_v1("").intern(), error);
            return json;
        } catch (JSONException je) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), je);
            return null;
        }
    }

    /**
     * Build SDK data json object
     *
     * @param isForce Whether to include the last value built into {@link #a}
     * @return SDK data json object
     */
    public static JSONObject a(final boolean isForce) {
        try {
            final JSONObject json = new JSONObject();

            // The shared field is only included when forced and when a crash object has already
            // set it; otherwise the result carries only the SDK object.
            if (isForce) {
                if (a != null) {
                    json.put(_se_v1("").intern(), a.toString());
                }
            }

            JSONObject sdkObj = new JSONObject();

            // ActionManager fills sdkObj first, and one more value from cn.jiguang.a.a_2.b is
            // added afterwards under its own key.
            ActionManager.getInstance().wrapSdkVersionInfo(sdkObj);

            sdkObj.put(_se_v1("").intern(), cn.jiguang.a.a_2.b);
            json.put(_se_v1("").intern(), sdkObj);

            return json;
        } catch (JSONException je) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), je);
            return null;
        }
    }

    /**
     * Add the specific reason for the crash to the json object.
     *
     * @param json  json object to store crash information
     * @param cause The specific reason for the crash
     */
    private static void a(final JSONObject json, final cn.jiguang.bm.c_2 cause) {
        // A null cause leaves the target object untouched.
        if (cause == null) {
            return;
        }
        try {
            final JSONObject causeObj = new JSONObject();

            if (cause.a() != null) {
                causeObj.put(_se_v1("").intern(), cause.a());
            }

            if (cause.b() != null) {
                causeObj.put(_se_v1("").intern(), cause.b());
            }

            // The cause object is added even when both fields are null, so the target then holds
            // an empty nested object.
            json.put(_se_v1("").intern(), causeObj);
        } catch (JSONException ex) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), ex);
        }
    }

    /**
     * Add stack information to the json struct
     *
     * @param json            json object to store stack information
     * @param reportStackInfo Stack information
     */
    private static void a(final JSONObject json,
                          final cn.jiguang.bm.f reportStackInfo) {
        // Copies up to fifteen frame fields straight into the given object, flat rather than
        // nested, each only when non-null; a JSONException stops the remaining fields but keeps
        // those already written.
        if (reportStackInfo == null) {
            return;
        }

        try {
            if (reportStackInfo.n() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.n());
            }

            if (reportStackInfo.a() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.a());
            }

            if (reportStackInfo.b() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.b());
            }

            if (reportStackInfo.h() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.h());
            }

            if (reportStackInfo.d() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.d());
            }

            if (reportStackInfo.c() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.c());
            }

            if (reportStackInfo.i() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.i());
            }

            if (reportStackInfo.f() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.f());
            }

            if (reportStackInfo.e() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.e());
            }

            if (reportStackInfo.g() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.g());
            }

            if (reportStackInfo.j() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.j());
            }

            if (reportStackInfo.k() != null) {
                json.put(_se_v1("").intern(),
                        reportStackInfo.k());
            }

            if (reportStackInfo.l() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.l());
            }

            if (reportStackInfo.m() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.m());
            }

            if (reportStackInfo.o() != null) {
                json.put(_se_v1("").intern(), reportStackInfo.o());
            }
        } catch (JSONException ex) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), ex);
        }
    }

    /**
     * Add stack information to the json struct
     *
     * @param json       json object to store stack information
     * @param stackTrace Stack information list
     */
    private static void a(final JSONObject json, final cn.jiguang.bm.g stackTrace) {
        if (stackTrace == null) {
            return;
        }

        try {
            final JSONObject stackTraceJO = new JSONObject();
            // A trace with a null or empty frame list writes nothing, even if its other field is
            // set.
            if (stackTrace.a() == null || stackTrace.a().size() <= 0) {
                return;
            }

            if (stackTrace.b() != null) {
                stackTraceJO.put(_se_v1("").intern(), stackTrace.b());
            }

            final int stackSize = stackTrace.a().size();
            final JSONArray stackFrameArray = new JSONArray();

            // Each non-null frame gets its own object filled by a(JSONObject, f).
            for (int i = 0; i < stackSize; i++) {
                final cn.jiguang.bm.f reportStackInfo;
                final JSONObject stackFrameJO = new JSONObject();
                reportStackInfo = (cn.jiguang.bm.f) stackTrace.a().get(i);
                if (reportStackInfo == null) {
                    continue;
                }

                a(stackFrameJO, reportStackInfo);

                // Frames with no non-null fields are dropped, so positions in the array can differ
                // from positions in the original list.
                if (stackFrameJO.length() > 0) {
                    stackFrameArray.put(stackFrameJO);
                }
            }

            if (stackFrameArray.length() > 0) {
                stackTraceJO.put(_se_v1("").intern(), stackFrameArray);
            }

            // The trace object is attached only if it got a frame array or its other field;
            // otherwise the target is left unchanged.
            if (stackTraceJO.length() > 0) {
                json.put(_se_v1("").intern(), stackTraceJO);
            }
        } catch (JSONException ex) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), ex);
        }
    }

    /**
     * Report crash anomaly.
     *
     * @param app context
     * @param th  crash exception
     */
    public static void b(final Context app, final Throwable th) {
        final String tag = _se_v1("").intern();

        try {
            final k settings = new k();
            final j valueChecks = new j(settings);
            // The records come from a j built over a fresh k, the same source that c() turns into
            // the exceptions array.
            final List<cn.jiguang.bm.d_2> crashList = valueChecks.a(th);

            // Records and their frames are scanned in order; the first frame for which
            // cn.jiguang.br.c_2.a(stack.c()) gives a non-empty string is reported, and records
            // without a stack list are skipped.
            for (cn.jiguang.bm.d_2 crash : crashList) {
                if (crash.e() == null || crash.e().a() == null) {
                    continue;
                }
                final List<cn.jiguang.bm.f> stacks = crash.e().a();
                boolean isReportJns = false;

                for (int i = 0; i < stacks.size(); i++) {
                    final cn.jiguang.bm.f stack = stacks.get(i);
                    if (stack == null) {
                        continue;
                    }

                    final String romInfo = cn.jiguang.br.c_2.a(stack.c());

                    if (!TextUtils.isEmpty(romInfo)) {
                        // The flag is set only when the record's cause text exactly equals a fixed
                        // value, and it picks which of two fixed strings goes with the report.
                        if (crash.f() != null && TextUtils
                                .equals(_se_v1("").intern(), crash.f().a())) {
                            isReportJns = true;
                        }
                        cn.jiguang.bn.a_2.a().a(app, romInfo,
                                isReportJns ? _se_v1("").intern()
                                        : _se_v1("").intern());
                        cn.jiguang.ay.f.i(tag,
                                _se_v1("")
                                .intern() + isReportJns);
                        // Returning here limits each call to at most one report; if no frame gives
                        // a string, nothing is reported.
                        return;
                    }
                }
            }
        } catch (java.lang.Throwable ex) {
            // Any failure is passed to StringHelper.reportError with the tag and is not rethrown,
            // so reporting never breaks the caller.
            StringHelper.reportError(ex, StringHelper.format(
                    _se_v1("")
                    .intern()), tag);
        }
    }

    /**
     * Build the complete anomaly information for a crash.
     *
     * @param app context
     * @param th  crash exception
     * @return the array that contains the exception information, or null if empty
     */
    private static JSONArray c(final Context app, final Throwable th) {
        try {
            final k settings = new k();
            final j valueChecks = new j(settings);

            final List<cn.jiguang.bm.d_2> crashList = valueChecks.a(th);

            if (crashList != null && crashList.size() > 0) {
                final JSONArray exceptionArray = new JSONArray();
                // Each non-null record becomes one JSONObject in the same order as the collector
                // returned them.
                for (int i = 0, listSize = crashList.size(); i < listSize; i++) {
                    final cn.jiguang.bm.d_2 report = crashList.get(i);
                    if (report == null) {
                        continue;
                    }

                    final JSONObject json = new JSONObject();

                    // The cause goes in first; because a non-null cause always adds a nested
                    // object, such a record is never dropped as empty.
                    a(json, report.f());

                    if (report.c() != null) {
                        json.put(_se_v1("").intern(), report.c());
                    }

                    if (report.d() != null) {
                        json.put(_se_v1("").intern(), report.d());
                    }

                    if (report.a() != null) {
                        json.put(_se_v1("").intern(), report.a());
                    }

                    if (report.b() != null) {
                        json.put(_se_v1("").intern(), report.b());
                    }

                    if (report.e() != null) {
                        // The record's stack trace is nested through a(JSONObject, g), which adds
                        // nothing when there are no frames.
                        a(json, report.e());
                    }

                    if (json.length() > 0) {
                        exceptionArray.put(json);
                    }
                }

                // An array with no entries is turned into null, which makes a(Context, Throwable)
                // give up on the whole crash payload.
                if (exceptionArray.length() > 0) {
                    return exceptionArray;
                }
            }
        } catch (JSONException ex) {
            cn.jiguang.ay.f.a(_se_v1("").intern(), _se_v1("").intern(), ex);
        }
        return null;
    }
}
